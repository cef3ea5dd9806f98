/*
 * Builds a plain text line from the constructor's text in the system message colour. build ignores
 * its richFormat argument, forces plain format and returns this same instance typed as
 * CRoomCommonMessage.
 */
package com.ixrovio.baselive.im.msg

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 描述：
 * 通用文本消息
 */
class CRoomCommonMessage(private val text: String) : AbsCRoomMessage(-1) {

    override fun build(richFormat: Boolean): CRoomCommonMessage {
        AppMethodBeat.i(18731)
        this.richFormat = false
        val content = SpanUtils()
        content.append(text).setForegroundColor(LiveColorHelper.getSysMsgColor())
        this.content = content.create()
        AppMethodBeat.o(18731)
        return this
    }
}
