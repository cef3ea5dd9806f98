/*
 * Passes every message: accept still casts its input to CRoomMessage, so a non-message argument
 * throws, but isPushMessage ignores its argument and always returns true.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push.filter

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.common.filter.Filter

class PushFilter(enable: Boolean): Filter(enable) {
    override fun accept(data: Any): Boolean {
        AppMethodBeat.i(24959)
        val result = isPushMessage(data as CRoomMessage)
        AppMethodBeat.o(24959)
        return result
    }

    override fun getFilterType(): Int  = 1

    override fun getFilterName(): String = "push"

    /**
     * No field or type of msg is read, so this filter cannot reject anything.
     */
    fun isPushMessage(msg: CRoomMessage): Boolean{
        AppMethodBeat.i(24957)
        val result = true
        AppMethodBeat.o(24957)
        return result
    }
}
