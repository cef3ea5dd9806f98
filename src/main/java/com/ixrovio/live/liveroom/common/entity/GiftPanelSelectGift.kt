/*
 * Holds one read-only GiftDetailInfo. toString embeds that object's own string form between paired
 * AppMethodBeat.i and o calls with one id.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo

/**
 * 上个礼物面板选中的礼物
 */
data class GiftPanelSelectGift(
     val giftDetailInfo: GiftDetailInfo
) {


    override fun toString(): String {
        AppMethodBeat.i(40695)
        val toString = "GiftPanelSelectGift(giftDetailInfo=$giftDetailInfo)"
        AppMethodBeat.o(40695)
        return toString
    }
}
