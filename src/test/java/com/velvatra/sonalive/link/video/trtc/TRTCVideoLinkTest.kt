/*
 * Creates a link through RTCVideoLinkFactory from TENCENT LinkContentData. The static fields of
 * ShadowTRTCCloud then show that start() enters a room and sets a listener, and that stop() clears
 * the listener.
 */
package com.velvatra.sonalive.link.video.trtc

import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.room.ShadowTRTCCloud
import com.ixrovio.streaming.room.ShadowTXCCommonUtil
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.LinkContentDataExt
import com.velvatra.sonalive.link.video.RTCVideoLinkFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The host's TRTC links, which VideoPushManager starts with start() and releases with stop(); TRTC as in ScreenPushTest. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.trtc"], shadows = [ShadowTRTCCloud::class, ShadowTXCCommonUtil::class])
class TRTCVideoLinkTest {

    /**
     * ShadowTRTCCloud holds listener and entered statically, so both are reset after each test to
     * keep them from carrying into later tests.
     */
    @After
    fun tearDown() {
        ShadowTRTCCloud.listener = null
        ShadowTRTCCloud.entered.clear()
    }

    /** start() enters the link's TRTC room with the link's listener; stop() detaches it. */
    @Test
    fun startEntersTheLinksRoomAndStopLeavesIt() {
        // Of these positional arguments, the assertion relies on "3001" becoming entered room id
        // 3001.
        val data = LinkContentData("rtmp://cdn/live", "1400000001", "1", "2", "TENCENT", "sig", "s1", "TENCENT",
            "7", "1", "3001", "3002", "2", "0", "0", "VIDEO_LINK", null, LinkContentDataExt())
        val link = RTCVideoLinkFactory.createLink(TestApp.start(), data)

        link.start()
        assertEquals(3001, ShadowTRTCCloud.entered.single().roomId)
        assertNotNull(ShadowTRTCCloud.listener)

        link.stop()
        assertNull(ShadowTRTCCloud.listener)
    }
}
