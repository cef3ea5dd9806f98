/*
 * Holds gift details keyed by Int, where each key maps to a list of lists of GiftDetailInfo.
 * toString prints the whole map.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo

data class GiftPanelGiftCache(
    val giftCache:  Map<Int, List<List<GiftDetailInfo>>>
) {
    override fun toString(): String {
        AppMethodBeat.i(40687)
        val toString = "GiftPanelGiftCache(giftCache=$giftCache)"
        AppMethodBeat.o(40687)
        return toString
    }
}
