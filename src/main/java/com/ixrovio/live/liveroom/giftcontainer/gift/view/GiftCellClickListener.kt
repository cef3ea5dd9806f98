package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.view.View
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo

/**
 * 礼物点击监听器
 */
interface GiftCellClickListener {

    /**
     * 礼物点击事件
     *
     * @param giftDetailInfo 礼物信息
     * @param view      视图
     */
    fun onGiftCellClick(giftDetailInfo: GiftDetailInfo, view: View)
}
