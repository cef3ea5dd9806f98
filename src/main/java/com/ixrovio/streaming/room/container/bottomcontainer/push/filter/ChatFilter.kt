/*
 * Selects text chat messages: accept casts its input to CRoomMessage and returns true only for a
 * CRoomTextMessage, with paired AppMethodBeat.i and .o calls around each check.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push.filter

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.streaming.common.filter.Filter

class ChatFilter(enable: Boolean): Filter(enable) {

    /**
     * Input must be a CRoomMessage, or the cast throws.
     */
    override fun accept(data: Any): Boolean {
        AppMethodBeat.i(22618)
        val result = isTextMessage(data as CRoomMessage)
        AppMethodBeat.o(22618)
        return result
    }

    override fun getFilterName(): String = "chat"

    override fun getFilterType(): Int = 6

    fun isTextMessage(msg: CRoomMessage): Boolean {
        AppMethodBeat.i(22617)
        val result = msg is CRoomTextMessage
        AppMethodBeat.o(22617)
        return result
    }
}
