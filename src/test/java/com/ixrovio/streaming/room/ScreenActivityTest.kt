package com.ixrovio.streaming.room

import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.dialog.DialogManager
import com.ixrovio.network.ApiConfig
import com.ixrovio.streaming.R
import com.ixrovio.streaming.dialog.PermissionDialog
import com.ixrovio.streaming.dialog.ZhimaCertifyDialog
import com.ixrovio.streaming.event.ChoiceGameTypeMsg
import com.ixrovio.streaming.room.previewcontainer.room.CategoryShowDialog
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ScreenUtil
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The stand-alone screen broadcast page's preview, its start checks and prompts, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScreenActivityTest {

    private lateinit var anchor: BackendState.User
    private var page: ActivityController<ScreenActivity>? = null

    @Before
    fun setUp() {
        anchor = TestApp.signInNew("screenhost")
        val app = RuntimeEnvironment.getApplication()
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // the mic is not granted to the package yet (Robolectric's package manager grants the app all that its manifest asks)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).run {
            requestedPermissions = requestedPermissions.filter { it != Manifest.permission.RECORD_AUDIO }.toTypedArray()
        }
        // the host's cover from an earlier live, which the preview takes up (live/anchor/config)
        BackendStub.state.dispatch("POST", "anchor/cover/modify", emptyMap(),
            JsonObject().apply { addProperty("coverImage", "${BackendStub.state.baseUrl}h5/cover.png") }, mapOf("x-accesstoken" to anchor.uid))
    }

    @After
    fun tearDown() {
        page?.let { runCatching { it.pause().stop().destroy() } }
        DialogManager.reset()
        BackendStub.state.promotions.clear()
        TestApp.signOut()
    }

    /** Nothing routes to the page: it is started as an activity, and shows the preview. */
    private fun open(): FragmentActivity {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().also { page = it }.get()
        assertTrue(TestApp.waitUntil { activity.supportFragmentManager.fragments.any { it is ScreenPreviewFragment && it.isResumed } })
        return activity
    }

    /** The mic is not granted to the package: the permission prompt lists it, and its start asks for it (granted). */
    private fun answerPermissionPrompt(activity: FragmentActivity) {
        assertTrue(TestApp.waitUntil { fragments(activity).any { it is PermissionDialog && it.view != null } })
        fragments(activity).first { it is PermissionDialog }.requireView().findViewById<View>(R.id.startBnt).performClick()
    }

    private fun fragments(activity: FragmentActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    /** The host's game channel as the game-choice page hands it back, a title, and the start button. */
    private fun start(activity: FragmentActivity, channel: Int = 5) {
        assertTrue(TestApp.waitUntil { activity.findViewById<View>(R.id.addIcon)?.visibility == View.GONE })
        EventBus.getDefault().post(ChoiceGameTypeMsg().apply { gameType = channel; gameName = "Game $channel"; gameSubType = 3 })
        activity.findViewById<EditText>(R.id.etLiveTitle).setText("Screen live")
        activity.findViewById<View>(R.id.btnStartLive).performClick()
    }

    private fun liveRoom() = synchronized(BackendStub.state) { BackendStub.state.rooms.values.firstOrNull { it.anchorUid == anchor.uid && it.live } }

    /**
     * A verified host with a cover, a channel and a title goes live in that channel; the form gives way to the
     * countdown. The page's push (LiteAV) and its live fragment, whose layout is the newer screen room's, don't come up here.
     */
    @Test
    fun previewStartsTheLiveInTheChosenChannel() {
        anchor.verified = true
        val activity = open()
        start(activity)
        answerPermissionPrompt(activity)

        assertTrue(TestApp.waitUntil { liveRoom() != null })
        assertEquals("Screen live", liveRoom()!!.title)
        assertEquals(5, liveRoom()!!.categoryId)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.previewPanel).visibility)
    }

    /** A host without real-name certification is asked for it, and goes to the certification page; nothing starts. */
    @Test
    fun unverifiedHostIsAskedForRealName() {
        val activity = open()
        start(activity)

        assertTrue(TestApp.waitUntil { fragments(activity).any { it is ZhimaCertifyDialog && it.view != null } })
        // The prompt's window takes the height the dialog asks for (getDialogHeight).
        val window = { (fragments(activity).first { it is ZhimaCertifyDialog } as ZhimaCertifyDialog).requireDialog().window!!.decorView }
        TestApp.waitUntil { window().height > 0 }
        assertEquals(ScreenUtil.getScreenHeight() / 4 * 3, window().height)
        fragments(activity).first { it is ZhimaCertifyDialog }.requireView().findViewById<View>(R.id.tvCertify).performClick()
        val next = TestApp.nextStarted()
        assertEquals(ApiConfig.getRealNameAuthUrl(), next?.getStringExtra("url"))
        assertEquals(null, liveRoom())
    }

    /** The channel's promotion prompt: "don't remind me" stops it for this host on the backend, and the start goes on. */
    @Test
    fun promotionPromptCanBeStoppedForGood() {
        anchor.verified = true
        BackendStub.state.promotions[7] = mapOf("promoteId" to 70L, "title" to "Boost", "content" to "Channel 7 boost")
        // The prompt is one of the room dialogs, shown by their queue, which the streaming page starts.
        DialogManager.start()
        val activity = open()
        start(activity, 7)

        assertTrue(TestApp.waitUntil { fragments(activity).any { it is CategoryShowDialog && it.view != null } })
        val prompt = fragments(activity).first { it is CategoryShowDialog }.requireView()
        prompt.findViewById<CheckBox>(R.id.checkBnt).isChecked = true
        prompt.findViewById<View>(R.id.cancelBnt).performClick()
        answerPermissionPrompt(activity)

        assertTrue(TestApp.waitUntil { liveRoom() != null })
        assertTrue(BackendStub.state.promoteStopped.contains(anchor.uid to 70L))
        assertFalse(fragments(activity).any { it is CategoryShowDialog && it.isAdded })
    }
}
