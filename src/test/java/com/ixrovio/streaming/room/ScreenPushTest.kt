package com.ixrovio.streaming.room

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import com.tencent.trtc.TRTCCloudDef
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
import org.robolectric.annotation.Config

/**
 * The mobile-game tab's live pushes the screen on TRTC (`ScreenPushManager`): LiteAV's and TRTC's classes are
 * instrumented, so their native calls do nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.trtc"], shadows = [ShadowTRTCCloud::class, ShadowTXCCommonUtil::class])
class ScreenPushTest {
    private lateinit var anchor: BackendState.User
    private val opened = ArrayList<ActivityController<*>>()
    private val otherSandboxBackend: String? = System.getProperty(BackendStub.MOCK_URL_PROPERTY)

    @Before
    fun setUp() {
        TestApp.startOnStandIn().registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        anchor = BackendStub.state.newUser("anchor", null)
        BackendStub.state.login(anchor, null)
    }

    @After
    fun tearDown() {
        SonaSingleton.pushing = false
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        LiveRepository.getInstance().unInit() // the host's room marked the live repository as the host's (setTitleAndCover)
        ShadowTRTCCloud.listener = null
        ShadowTRTCCloud.entered.clear()
        ShadowTRTCCloud.captures = 0
        ShadowTRTCCloud.audioQuality = null
        otherSandboxBackend?.let { System.setProperty(BackendStub.MOCK_URL_PROPERTY, it) }
    }

    /** The host starts the live on the mobile-game tab, as StreamingFlowTest does; the room page shows once the push started. */
    private fun goLive(): Pair<StreamingActivity, BackendState.Room> {
        val postcard = ARouter.getInstance().build("/stream/start")
        LogisticsCenter.completion(postcard)
        val start = Intent(RuntimeEnvironment.getApplication(), postcard.destination)
        val helper = Robolectric.buildActivity(StreamStartHelperActivity::class.java, start).also { opened.add(it) }.setup().get()
        TestApp.waitUntil { shadowOf(helper).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(StreamingActivity::class.java, shadowOf(helper).nextStartedActivity)
            .also { opened.add(it) }.setup().get()
        TestApp.waitUntil { activity.findViewById<View>(R.id.toHandGameTab)?.isShown == true }
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        TestApp.waitUntil { activity.findViewById<View>(R.id.etLiveTitle)?.isShown == true }
        activity.findViewById<EditText>(R.id.etLiveTitle).setText("My game")
        activity.findViewById<View>(R.id.btnStartLive).performClick()
        assertTrue(TestApp.waitUntil { activity.findViewById<View>(R.id.txvStreamingClose)?.isShown == true })
        return activity to synchronized(BackendStub.state) { BackendStub.state.rooms.values.single { it.anchorUid == anchor.uid && it.live } }
    }

    /**
     * The push enters the room's TRTC room as the host and captures the screen; once TRTC has entered, the host's
     * microphone goes out (music quality) and the backend hears of the entry. The room page's live timer ticks.
     */
    @Test
    fun goingLiveEntersTheRoomsTrtcRoomAndPushesTheScreen() {
        val (activity, room) = goLive()
        assertTrue(TestApp.waitUntil { activity.findViewById<TextView>(R.id.txvStreamingDuration).text.startsWith("直播时长 00:0") })

        val params = ShadowTRTCCloud.entered.single()
        assertEquals(room.liveRoomId.toInt(), params.roomId)
        assertEquals(anchor.uid, params.userId)
        assertEquals(BackendStub.state.trtcAppId.toInt(), params.sdkAppId)
        assertEquals("rtc-${room.liveRoomId}-${anchor.uid}", params.userSig)
        assertEquals(1, ShadowTRTCCloud.captures)

        ShadowTRTCCloud.listener!!.onEnterRoom(120)
        assertEquals(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC, ShadowTRTCCloud.audioQuality)
        assertTrue(TestApp.waitUntil {
            BackendStub.state.sonaReports.any { it["path"] == "sona/rtc/v2/report" && it["rtcRoomId"] == room.liveRoomId && it["state"] == "1" }
        })
    }

    /** The host refuses the screen capture: TRTC reports it, and the live ends on the end page that asks for the permission. */
    @Test
    fun refusedScreenCaptureEndsTheLive() {
        val (activity, _) = goLive()
        ShadowTRTCCloud.listener!!.onError(-1308, "start screen capture failed", Bundle())

        assertTrue(TestApp.waitUntil { activity.isFinishing })
        val end = shadowOf(activity).nextStartedActivity
        assertEquals(EndStreamActivity::class.java.name, end.component?.className)
        assertEquals("播手游需开启录屏权限", end.getStringExtra("show_data"))
    }
}
