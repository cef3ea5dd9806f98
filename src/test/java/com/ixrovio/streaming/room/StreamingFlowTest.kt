package com.ixrovio.streaming.room

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import android.content.ClipboardManager
import com.ixrovio.streaming.room.pendantcontainer.roundroom.KickedRoundRoomDialog
import com.ixrovio.streaming.R
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.streaming.dialog.StmExitDialog
import com.ixrovio.streaming.screen.common.utils.data.HelperMsgSendPreference
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.PushSettingDialog
import com.velvatra.lux.widget.button.LuxSwitch
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.room.SpeedChoiceDialog
import com.ixrovio.streaming.screen.room.container.bottomcontainer.bottompanel.dialog.MoreDialog
import com.ixrovio.streaming.screen.room.container.bottomcontainer.chat.ChatInputDialog
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.util.app.AppLifecycleManager
import com.ixrovio.live.liveroom.common.dialog.DialogManager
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
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** The start-stream route, the broadcast home and going live, through the app's own screens and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StreamingFlowTest {

    private lateinit var anchor: BackendState.User

    @Before
    fun setUp() {
        BackendStub.start()
        val app = RuntimeEnvironment.getApplication()
        CommonModule.init(app, false)
        TestApp.start()
        // The app's lifecycle tracker (which finds the current screen for dialogs) follows this test's application.
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        DialogManager.start()
        anchor = BackendStub.state.newUser("anchor", null)
        BackendStub.state.login(anchor, null)
    }

    // The room driver and its containers live for the whole sandbox: each test's screens are closed again.
    private val opened = ArrayList<ActivityController<StreamingActivity>>()

    @After
    fun tearDown() {
        SonaSingleton.pushing = false
        opened.forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun idleUntil(seconds: Int, done: () -> Boolean): Boolean {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    private fun openHome(): StreamingActivity {
        val postcard = ARouter.getInstance().build("/stream/start")
        LogisticsCenter.completion(postcard)
        val start = Intent(RuntimeEnvironment.getApplication(), postcard.destination)
        val helper = Robolectric.buildActivity(StreamStartHelperActivity::class.java, start).setup().get()
        val next = shadowOf(helper).nextStartedActivity
        assertEquals(StreamingActivity::class.java.name, next.component?.className)
        val activity = Robolectric.buildActivity(StreamingActivity::class.java, next).also { opened.add(it) }.setup().get()
        idleUntil(1) { false }
        return activity
    }

    /** S1/S2: /stream/start passes on to the broadcast home, which offers the PC and mobile-game tabs in the helper build. */
    @Test
    fun streamStartOpensTheBroadcastHomeWithTheGameTabs() {
        val activity = openHome()

        assertTrue(activity.supportFragmentManager.fragments.any { it is StreamMainFragment })
        fun tab(id: Int) = activity.findViewById<View>(id)
        assertEquals("播端游", tab(R.id.toPCTab).findViewById<TextView>(R.id.content).text.toString())
        assertEquals("播手游", tab(R.id.toHandGameTab).findViewById<TextView>(R.id.content).text.toString())
        assertEquals(View.GONE, tab(R.id.toVideoTab).visibility)
        assertEquals(View.GONE, tab(R.id.toAudioTab).visibility)
    }

    private fun <T : View> find(activity: StreamingActivity, id: Int, seconds: Int = 3): T {
        idleUntil(seconds) { activity.findViewById<View>(id)?.isShown == true }
        return activity.findViewById(id)
    }

    /** On the mobile-game tab the host types a title and starts the live. */
    private fun startLive(activity: StreamingActivity) {
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        find<EditText>(activity, R.id.etLiveTitle).setText("My game")
        find<View>(activity, R.id.btnStartLive).performClick()
        idleUntil(10) { BackendStub.state.rooms.values.any { it.anchorUid == anchor.uid && it.live } }
    }

    /**
     * The room page of the mobile-game tab. Going live enters the room's chat and Sona room, whose screen push runs
     * on TRTC: its natives don't load here, so the push result is posted as the engine would.
     */
    private fun goLive(): StreamingActivity {
        val activity = openHome()
        startLive(activity)
        LiveHelper.postEvent(LiveEvent.PushStreamResultEvent(true, PushStmType.fallbackType, 2))
        find<View>(activity, R.id.txvStreamingClose)
        return activity
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickRow(list: RecyclerView, text: String) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.startsWith(text) } }.performClick()
        idleUntil(1) { false }
    }

    /** S3: starting the live opens the room with the typed title on the backend, and the form gives way to the countdown. */
    @Test
    fun startLiveOpensTheRoomAndHidesTheForm() {
        val activity = openHome()
        startLive(activity)

        val room = BackendStub.state.rooms.values.single { it.anchorUid == anchor.uid && it.live }
        assertEquals("My game", room.title)
        assertEquals(false, activity.findViewById<View>(R.id.btnStartLive).isShown)
    }

    /** S17/S30: the room page shows the host's name and the live time. */
    @Test
    fun roomPageShowsTheHostAndTheLiveTime() {
        val activity = goLive()

        assertTrue(texts(activity.findViewById(R.id.anchorVerticalPanel)).contains("anchor"))
        assertTrue(idleUntil(3) { activity.findViewById<TextView>(R.id.txvStreamingDuration).text.startsWith("直播时长 00:0") })
    }

    /** S11: the mic button of the bottom bar mutes the host and shows the muted mic. */
    @Test
    fun micButtonMutesTheHost() {
        val activity = goLive()
        val mic = activity.findViewById<TextView>(R.id.btnMic)
        mic.performClick()

        assertTrue(idleUntil(2) { mic.text == activity.getString(R.string.stm_icon_mic_off) })
    }

    /** S16: the push button opens the notification settings; the room-messages switch is kept. */
    @Test
    fun pushButtonOpensTheNotificationSettings() {
        val activity = goLive()
        activity.findViewById<View>(R.id.btnPush).performClick()
        idleUntil(2) { activity.supportFragmentManager.fragments.any { it is PushSettingDialog } }
        val dialog = activity.supportFragmentManager.fragments.first { it is PushSettingDialog }
        val wanted = !HelperMsgSendPreference.getInstance().isSupportPushMessage()
        dialog.requireView().findViewById<LuxSwitch>(R.id.swPushMessage).isChecked = wanted

        assertEquals(wanted, HelperMsgSendPreference.getInstance().isSupportPushMessage())
    }

    /** S11/S15: the chat button of the bottom bar opens the chat input. */
    @Test
    fun chatButtonOpensTheChatInput() {
        val activity = goLive()
        activity.findViewById<View>(R.id.btnChat).performClick()

        assertTrue(idleUntil(2) { activity.supportFragmentManager.fragments.any { it is ChatInputDialog } })
    }

    /** S13/S5: more -> stream quality -> a lower choice tells the backend the room's new definition. */
    @Test
    fun moreMenuQualityChoiceSwitchesTheRoomDefinition() {
        val activity = goLive()
        activity.findViewById<View>(R.id.btnMore).performClick()
        idleUntil(2) { activity.supportFragmentManager.fragments.any { it is MoreDialog } }
        val more = activity.supportFragmentManager.fragments.first { it is MoreDialog }
        clickRow(more.requireView().findViewById(R.id.rlvTools), "开播清晰度")
        val speed = activity.supportFragmentManager.fragments.first { it is SpeedChoiceDialog }
        clickRow(speed.requireView().findViewById(R.id.backList), "720P")

        val room = BackendStub.state.rooms.values.single { it.anchorUid == anchor.uid && it.live }
        assertTrue(idleUntil(8) { room.definition == 1 })
    }

    /** S32: close -> "关闭直播": the backend room stops and the summary page opens. */
    @Test
    fun closeEndsTheLiveAndOpensTheSummary() {
        val activity = goLive()
        activity.findViewById<View>(R.id.txvStreamingClose).performClick()
        idleUntil(2) { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(idleUntil(10) { BackendStub.state.rooms.values.none { it.anchorUid == anchor.uid && it.live } })
        assertTrue(idleUntil(3) { shadowOf(activity).nextStartedActivity?.component?.className == EndStreamActivity::class.java.name })
    }

    /** S6: the PC tab's copy button puts the PC tool's link on the clipboard. */
    @Test
    fun pcTabCopiesThePcToolLink() {
        val activity = openHome()
        activity.findViewById<View>(R.id.toPCTab).performClick()
        find<View>(activity, R.id.btnCopy).performClick()

        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip
        assertTrue(clip!!.getItemAt(0).text.startsWith("http"))
    }

    /** S28: kicked from the round room, "recreate" leaves this page and starts the host's own room again. */
    @Test
    fun kickedFromTheRoundRoomRecreatesTheOwnRoom() {
        val activity = openHome()
        val dialog = KickedRoundRoomDialog.newInstance().also { it.show(activity.supportFragmentManager) }
        idleUntil(2) { dialog.view != null }
        dialog.requireView().findViewById<View>(R.id.btnRecreate).performClick()

        assertTrue(activity.isFinishing)
        val next = TestApp.nextStarted(250)
        assertEquals(StreamStartHelperActivity::class.java.name, next?.component?.className)
        assertTrue(next!!.getBooleanExtra("recreate", false))
    }
}
