/*
 * Selects gift messages that cost nothing: accept casts its input to CRoomMessage, and
 * isFreeGiftMessage checks both the type and the diamond count.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push.filter

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.common.filter.Filter

class FreeGiftFilter(enable: Boolean): Filter(enable) {

    override fun accept(data: Any): Boolean {
        AppMethodBeat.i(25628)
        val result = isFreeGiftMessage(data as CRoomMessage)
        AppMethodBeat.o(25628)
        return result
    }

    override fun getFilterName(): String = "freeGift"

    override fun getFilterType(): Int = 3

    fun isFreeGiftMessage(msg: CRoomMessage): Boolean{
        AppMethodBeat.i(25627)
        // Only a diamond count of exactly 0 matches; a GiftCollectMessage with 5 diamonds is
        // rejected here and is matched by PaidGiftFilter's greater-than-zero test instead.
        val result = msg is GiftCollectMessage && msg.diamond == 0
        AppMethodBeat.o(25627)
        return result
    }
}
