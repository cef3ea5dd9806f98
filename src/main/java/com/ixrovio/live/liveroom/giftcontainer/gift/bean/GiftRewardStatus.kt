/*
 * Tags where a gift send came from; the combo button passes one with each callback.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

/**
 * 送礼来源：默认、送礼按钮、超级连击、定制礼物
 */
enum class GiftRewardStatus {
    /**
     * A combo tap reports SEND and CUSTOM_SEND; a long press reports CLICK_SUPER.
     */
    DEFAULT, SEND, CLICK_SUPER, CUSTOM_SEND
}
