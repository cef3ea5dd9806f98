package com.ixrovio.live.liveroom.common.entity

import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftTabInfo

/**
 * @Description 礼物面板Tab所需要的内存缓存数据
 */
data class GiftPanelTabCache(
    val tabCache: List<GiftTabInfo>,
)
