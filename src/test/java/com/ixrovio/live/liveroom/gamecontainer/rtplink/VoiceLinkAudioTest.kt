package com.ixrovio.live.liveroom.gamecontainer.rtplink

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.liveroom.common.floatwindow.ShadowTXLivePlayer
import com.ixrovio.live.liveroom.gamecontainer.rtplink.view.RTPPartView
import com.ixrovio.live.useAccount
import com.ixrovio.streaming.room.ShadowTRTCCloud
import com.ixrovio.streaming.room.ShadowTXCCommonUtil
import com.tencent.trtc.TRTCCloudDef
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The voice link's audio in a video room runs on TRTC (the Sona video player's audio link), instrumented as in
 * ScreenPushTest; the test reports TRTC's callbacks, and the link's Sona message comes to the room's chat room as the server sends it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.trtc"], shadows = [ShadowTRTCCloud::class, ShadowTXCCommonUtil::class, ShadowTXLivePlayer::class])
class VoiceLinkAudioTest {
    private val otherSandboxBackend: String? = System.getProperty(BackendStub.MOCK_URL_PROPERTY)

    @After
    fun tearDown() {
        ShadowTRTCCloud.listener = null
        ShadowTRTCCloud.entered.clear()
        ShadowTRTCCloud.audioQuality = null
        otherSandboxBackend?.let { System.setProperty(BackendStub.MOCK_URL_PROPERTY, it) }
    }

    /**
     * Once linked, the room's Sona message hands the viewer the link's RTC room: the viewer enters it and, once TRTC
     * has entered, speaks; the mic switch shows and the backend hears that the link is up.
     */
    @Test
    fun linkedViewerEntersTheLinksTrtcRoomAndSpeaks() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        val link = room.state.requestVoiceLink(room.roomId, room.viewer.uid, linked = true)
        room.receive("""{"type":11433,"data":{"uid":"${room.viewer.uid}","linkId":${link.linkId},"anchorUid":"${room.anchor.uid}","operatorUid":"${room.anchor.uid}"}}""")
        val rtc = JSONObject(mapOf<String, Any>("bizType" to "XXQ_VOICE_LINK", "bizId" to "${link.linkId}", "uid" to room.viewer.uid,
            "rtcSupplier" to "TRTC", "rtcAppId" to room.state.trtcAppId, "rtcRoomId" to room.roomId, "rtcUserId" to room.viewer.uid,
            "rtcRoomToken" to "rtc-${room.roomId}-${room.viewer.uid}"))
        // The server hands the link's message to the room's chat room, whence the room's Sona connection takes it.
        room.state.toChatRoom(room.roomId, rtc.toJSONString(), "VIDEO", "XXQ_VIDEO_LINK")
        LiveTestRoom.idle(30) { ShadowTRTCCloud.entered.isNotEmpty() }
        val params = ShadowTRTCCloud.entered.single()
        assertEquals(room.roomId.toInt(), params.roomId)
        assertEquals(room.viewer.uid, params.userId)

        ShadowTRTCCloud.listener!!.onEnterRoom(80)
        val micSwitch = { LiveTestRoom.find(page.get().window.decorView, RTPPartView::class.java)?.findViewById<View>(R.id.btnMicSwitch) }
        LiveTestRoom.idle(30) { micSwitch()?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, micSwitch()?.visibility)
        assertEquals(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC, ShadowTRTCCloud.audioQuality)
        assertTrue(TestApp.waitUntil { synchronized(room.state) { room.state.sonaReports.any { it["path"] == "sona/rtc/report" && it["bizId"] == "${link.linkId}" && it["state"] == "1" } } })
        room.forgetAccount()
        room.close(page)
    }
}
