/*
 * Builds an IAudioLink from the link data.
 */
package com.velvatra.sonalive.link.audio

import android.content.Context
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sonalive.link.audio.trtc.TRTCAudioLink

/**
 * 音频连接工厂
 */
object RTCAudioLinkFactory {

    fun createLink(context: Context, data: LinkContentData): IAudioLink {
        // The RTC supplier is checked, but "TENCENT" and any other value both give a
        // TRTCAudioLink.
        val link = when (data.rtcSupplier) {
            "TENCENT" -> TRTCAudioLink(data)
            else -> TRTCAudioLink(data)
        }
        return link
    }
}
