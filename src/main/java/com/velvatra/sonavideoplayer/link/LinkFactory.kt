/*
 * Selects an ILink for a link's business type. Both the GOBANG branch and the fallback delegate to
 * RTCAudioLinkFactory, which makes its own choice on the same bizType.
 */
package com.velvatra.sonavideoplayer.link

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sonavideoplayer.link.audio.RTCAudioLinkFactory

/**
 * 创建连接
 */
object LinkFactory {

    fun createLink(data: LinkContentData): ILink {
        AppMethodBeat.i(125)
        val link = when(data.bizType) {
            "GOBANG" -> {
                //五子棋相关
                RTCAudioLinkFactory.createLink(data)
            }
            else -> RTCAudioLinkFactory.createLink(data)
        }
        AppMethodBeat.o(125)
        return link
    }

}
