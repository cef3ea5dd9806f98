/*
 * Chooses the IVideoLink implementation for a link from its LinkContentData.
 */
package com.velvatra.sonalive.link.video

import android.content.Context
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sonalive.link.video.trtc.TRTCVideoLink
import com.velvatra.sonalive.link.video.trtc.TRTCVoiceLink

/**
 * 视频连麦房间工厂
 */
object RTCVideoLinkFactory {

    fun createLink(context: Context, data: LinkContentData): IVideoLink {
        // These two biz types get the voice-only link regardless of rtcSupplier.
        if (data.bizType == "XXQ_VOICE_LINK" || data.bizType == "NEW_GOBANG") {
            return TRTCVoiceLink(context, data)
        }

        // Every rtcSupplier value, TENCENT or any other, yields TRTCVideoLink.
        return when (data.rtcSupplier){
            "TENCENT" -> TRTCVideoLink(context, data)
            else -> TRTCVideoLink(context, data)
        }
    }
}
