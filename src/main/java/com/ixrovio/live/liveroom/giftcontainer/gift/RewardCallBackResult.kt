/*
 * Holds the outcome of one gift reward attempt and is handed to RewardGiftCallback.onRewardResult.
 * All fields are mutable. The defaults are code 0, status DEFAULT, enabled true, and null gift,
 * error and reward result.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardStatus

/**
 * 打赏回调结果
 */
class RewardCallBackResult {
    var code:Int? = 0
    var status: GiftRewardStatus = GiftRewardStatus.DEFAULT
    var enabled:Boolean = true
    var giftDetail:GiftDetailInfo? = null
    var error : Throwable? = null
    var rewardResult: GiftRewardResult? = null
}
