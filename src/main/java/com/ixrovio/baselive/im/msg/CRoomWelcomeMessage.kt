/*
 * Wraps a custom room welcome text into a message with type -1. The text is given at construction
 * and can be changed later.
 */
package com.ixrovio.baselive.im.msg

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 自定义欢迎语消息
 */
class CRoomWelcomeMessage(roomNotice: String) : AbsCRoomMessage(-1) {

    var roomNotice = roomNotice
        get() = field
        set(value) {
            AppMethodBeat.i(19362)
            field = value
            AppMethodBeat.o(19362)
        }

    /**
     * Returns the concrete type, so callers keep access to roomNotice; the text is colored with
     * the system message color, and richFormat is forced to false.
     */
    override fun build(richFormat: Boolean): CRoomWelcomeMessage {
        AppMethodBeat.i(19357)
        this.richFormat = false
        val builder = SpanUtils()
        builder.append(roomNotice).setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = builder.create()
        AppMethodBeat.o(19357)
        return this
    }

}
