/*
 * Chooses the concrete audio link from bizType. NEW_ACCOMPANY gets a TRTCMultiAudioLink, while
 * GOBANG and every other value, including unknown ones, get a TRTCAudioLink.
 */
package com.velvatra.sonavideoplayer.link.audio

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sonavideoplayer.link.ILink
import com.velvatra.sonavideoplayer.link.audio.trtc.TRTCAudioLink
import com.velvatra.sonavideoplayer.link.audio.trtc.TRTCMultiAudioLink

/**
 * 创建音频连接
 */
object RTCAudioLinkFactory {

    fun createLink(data: LinkContentData): ILink {
        AppMethodBeat.i(127)
        // Matching is exact string equality, so for example "gobang" falls to the else branch,
        // which yields the same class here.
        val link = when(data.bizType) {
            "NEW_ACCOMPANY" -> {
                //伴练业务
                TRTCMultiAudioLink(data)
            }
            "GOBANG" -> {
                //五子棋相关
                TRTCAudioLink(data)
            }
            else -> TRTCAudioLink(data)
        }
        AppMethodBeat.o(127)
        return link
    }

}
