/*
 * Opens the broadcast home the way the start route does and drives the video preview's beauty
 * sheet against a recording video plugin. setUp starts StreamingActivity from the intent the
 * helper activity starts. It then swaps SonaSingleton's delegate for one built on a proxy plugin,
 * which logs each call and each beauty listener change into asked. tearDown releases that delegate
 * and puts the room's delegate back. The test taps each row of the sheet and checks the panel or
 * plugin call that follows.
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.beauty.dialog.filter.FilterDialog
import com.ixrovio.beauty.dialog.style.BeautyStyleDialog
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.room.StreamStartHelperActivity
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.StreamingSonaDelegate
import com.velvatra.sona.component.video.OnVideoBeautyControlListener
import com.velvatra.sona.plugin.VideoPlugin
import com.velvatra.util.app.AppLifecycleManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.Proxy

/**
 * The video preview's beauty sheet (StmBeautyDialog) on the broadcast home. The push's video plugin is
 * where natives begin (Pili/Zego camera and SenseTime renderer): the test's plugin records what the page asks of it.
 */
@RunWith(RobolectricTestRunner::class)
class StmBeautyDialogTest {

    /**
     * Holds the name of every proxied plugin method called, plus "beauty", "filter" and "makeup"
     * entries from the listener, in call order.
     */
    private val asked = ArrayList<String>()
    private lateinit var home: ActivityController<StreamingActivity>
    /**
     * The delegate SonaSingleton held before the swap, restored in tearDown.
     */
    private var roomDelegate: StreamingSonaDelegate? = null
    private lateinit var recording: StreamingSonaDelegate

    @Before
    fun setUp() {
        TestApp.startOnStandIn().registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        TestApp.signInNew("beautyHost")
        // LogisticsCenter.completion resolves the route, so postcard.destination holds the
        // activity class the Intent needs.
        val postcard = ARouter.getInstance().build("/stream/start").also { LogisticsCenter.completion(it) }
        val helper = Robolectric.buildActivity(StreamStartHelperActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), postcard.destination)).setup().get()
        // The wait ends once Robolectric has recorded the activity the helper starts; that intent
        // then builds the home.
        TestApp.waitUntil { shadowOf(helper).peekNextStartedActivity() != null }
        home = Robolectric.buildActivity(StreamingActivity::class.java, shadowOf(helper).nextStartedActivity).setup()
        roomDelegate = SonaSingleton.delegate
        val beauty = object : OnVideoBeautyControlListener {
            override fun onBeautyLevelChanged(key: String?, value: Float) { asked.add("beauty $key") }
            override fun onFilterChanged(key: String?, value: Float) { asked.add("filter $key") }
            override fun onBeautyItemChanged(type: String?, assetPath: String?, progress: Float) { asked.add("makeup $type") }
        }
        // Every VideoPlugin call records its method name and returns null, except
        // getBeautyControlListener, which returns the listener above so that beauty changes land
        // in asked too.
        val plugin = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoPlugin::class.java)) { _, method, _ ->
            asked.add(method.name)
            if (method.name == "getBeautyControlListener") beauty else null
        } as VideoPlugin
        recording = StreamingSonaDelegate(plugin)
        // The swap happens after the home is built, so calls made while the home was starting went
        // to the room's delegate, not this one.
        SonaSingleton.delegate = recording
    }

    @After
    fun tearDown() {
        // The recording delegate is released before the room's delegate is restored, and then the
        // home is torn down in lifecycle order.
        recording.release()
        SonaSingleton.delegate = roomDelegate
        home.pause().stop().destroy()
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        TestApp.signOut()
    }

    private fun fragments() = home.get().supportFragmentManager.fragments

    /** The preview's beauty button opens the sheet, [row] is tapped in it; the sheet. */
    private fun tapSheetRow(row: String): StmBeautyDialog {
        // Each call uses a fresh preview component on a preview layout inflated without attaching;
        // initClick wires its buttons before the beauty button is clicked.
        val preview = VideoPreviewComponent()
        preview.currentView = home.get().layoutInflater.inflate(R.layout.stm_personal_room_video_preview, FrameLayout(home.get()), false)
        preview.initClick()
        preview.currentView!!.findViewById<View>(R.id.tvBeauty).performClick()
        assertTrue(TestApp.waitUntil { fragments().any { it is StmBeautyDialog && it.view != null } })
        val sheet = fragments().single { it is StmBeautyDialog } as StmBeautyDialog
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rlvBeautySetting)
        // The list is measured and laid out by hand so that the RecyclerView creates its row
        // children.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Every call also checks the sheet's four rows and their order.
        assertEquals(listOf("翻转", "屏幕镜像", "美颜", "滤镜"), rows.map { it.findViewById<TextView>(R.id.tvText).text.toString() })
        rows.first { it.findViewById<TextView>(R.id.tvText).text == row }.performClick()
        return sheet
    }

    @Test
    fun theSheetsRowsReachTheBeautyPanelsAndThePushsCamera() {
        // Flip asks the push to turn its camera and leaves the sheet open.
        val sheet = tapSheetRow("翻转")
        // Flip reaches the plugin's flipCamera, and isAdded shows the sheet stayed open.
        assertTrue(asked.contains("flipCamera"))
        assertTrue(sheet.isAdded)
        sheet.dismiss()
        // The test waits for the sheet to leave, so the next tapSheetRow finds a single sheet.
        TestApp.waitUntil { fragments().none { it is StmBeautyDialog } }

        // Beauty: the style panel, which applies the selected style to the push's beauty controls.
        tapSheetRow("美颜")
        // Picking beauty replaces the sheet with the style panel, and at least one style change
        // must reach the listener's onBeautyLevelChanged.
        assertTrue(TestApp.waitUntil { fragments().any { it is BeautyStyleDialog && it.view != null } && fragments().none { it is StmBeautyDialog } })
        assertTrue(asked.any { it.startsWith("beauty ") })
        // Both panels are lists across the bottom, as wide as the window.
        assertEquals(-1, (fragments().single { it is BeautyStyleDialog } as BeautyStyleDialog).dialog!!.window!!.attributes.width)
        (fragments().single { it is BeautyStyleDialog } as BeautyStyleDialog).dismiss()

        // Filter: the filter panel.
        tapSheetRow("滤镜")
        assertTrue(TestApp.waitUntil { fragments().any { it is FilterDialog && it.view != null } && fragments().none { it is StmBeautyDialog } })
        // -1 is MATCH_PARENT, so the panel is as wide as the window.
        assertEquals(-1, (fragments().single { it is FilterDialog } as FilterDialog).dialog!!.window!!.attributes.width)

        // Mirror: the push's mirror toggle.
        tapSheetRow("屏幕镜像")
        assertTrue(asked.contains("stopLive"))
    }
}
