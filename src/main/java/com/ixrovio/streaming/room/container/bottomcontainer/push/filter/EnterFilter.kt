/*
 * Selects room-entry messages: accept casts its input to CRoomMessage and delegates to
 * isEnterMessage, which is true only for a CRoomEnterMessage instance.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push.filter

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.common.filter.Filter

class EnterFilter(enable: Boolean): Filter(enable) {

    /**
     * A non-CRoomMessage argument makes the cast throw ClassCastException instead of returning
     * false.
     */
    override fun accept(data: Any): Boolean {
        AppMethodBeat.i(23438)
        val result = isEnterMessage(data as CRoomMessage)
        AppMethodBeat.o(23438)
        return result
    }

    override fun getFilterName(): String = "enter"

    override fun getFilterType(): Int = 7

    fun isEnterMessage(msg: CRoomMessage): Boolean {
        AppMethodBeat.i(23437)
        val result = msg is CRoomEnterMessage
        AppMethodBeat.o(23437)
        return result
    }
}
