package com.ixrovio.streaming.room

import com.tencent.liteav.basic.util.TXCCommonUtil
import com.tencent.liteav.trtc.impl.TRTCCloudImpl
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * TRTC with its native engine left out: the listener, the room entered, the screen captures and the microphone started
 * are recorded (the capture's permission prompt is the engine's own activity); the test reports the engine's callbacks.
 */
@Implements(TRTCCloudImpl::class)
class ShadowTRTCCloud {
    @Implementation
    fun setListener(listener: TRTCCloudListener?) {
        ShadowTRTCCloud.listener = listener
    }

    @Implementation
    fun enterRoom(params: TRTCCloudDef.TRTCParams, scene: Int) {
        entered.add(params)
    }

    @Implementation
    fun startScreenCapture(encParams: TRTCCloudDef.TRTCVideoEncParam?, shareParams: TRTCCloudDef.TRTCScreenShareParams?) {
        captures++
    }

    @Implementation
    fun startLocalAudio(quality: Int) {
        audioQuality = quality
    }

    companion object {
        var listener: TRTCCloudListener? = null
        val entered = ArrayList<TRTCCloudDef.TRTCParams>()
        var captures = 0
        var audioQuality: Int? = null
    }
}

/** The engine's version, which its native library reports (TRTC's setup reads it): the served SDK's. */
@Implements(TXCCommonUtil::class)
class ShadowTXCCommonUtil {
    companion object {
        @JvmStatic
        @Implementation
        fun nativeGetSDKVersion(): String = "9.1.10566"
    }
}
