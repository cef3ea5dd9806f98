/*
 * Single-method listener through which reward outcomes arrive as a RewardCallBackResult.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

interface RewardGiftCallback {
    fun onRewardResult(rewardCallBackResult: RewardCallBackResult)
}
