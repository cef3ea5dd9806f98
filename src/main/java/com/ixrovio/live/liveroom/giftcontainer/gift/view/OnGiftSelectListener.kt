/*
 * Callback reporting whether a gift detail was selected or deselected.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo

interface OnGiftSelectListener {
    fun onGiftSelected(selected: Boolean, gift: GiftDetailInfo)
}
