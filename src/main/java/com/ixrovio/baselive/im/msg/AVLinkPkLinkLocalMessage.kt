/*
 * Builds a locally created system notice of type -10004 that tells viewers a PK is running and how
 * to help. build ignores its argument, forces richFormat to false and sets content to one span in
 * the system message color.
 */
package com.ixrovio.baselive.im.msg

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class AVLinkPkLinkLocalMessage : AbsCRoomMessage(-10004) {
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18189)
        this.richFormat = false
        val builder = SpanUtils()
        builder.append("当前正在进行PK，快来助力主播赢得胜利吧，助力方式：礼物打赏（免费礼物也算哟）、首发双倍、Buff加成，点击Buff加成区域了解Buff助力详情。").setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = builder.create()
        AppMethodBeat.o(18189)
        return this
    }
}
