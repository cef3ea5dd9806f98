/*
 * Selects gift messages that carry a cost: accept casts its input to CRoomMessage, and
 * isPaidGiftMessage requires a GiftCollectMessage whose diamond count is positive.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push.filter

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.common.filter.Filter

class PaidGiftFilter(enable: Boolean):Filter(enable) {

    override fun accept(data: Any): Boolean {
        AppMethodBeat.i(23792)
        val result = isPaidGiftMessage(data as CRoomMessage)
        AppMethodBeat.o(23792)
        return result
    }

    override fun getFilterName(): String  = "paidGift"

    override fun getFilterType(): Int = 4

    fun isPaidGiftMessage(msg: CRoomMessage): Boolean{
        AppMethodBeat.i(23791)
        // A diamond count of 1 gives true and 0 gives false; a negative count matches neither this
        // filter nor FreeGiftFilter.
        val result = msg is GiftCollectMessage && msg.diamond > 0
        AppMethodBeat.o(23791)
        return result
    }
}
