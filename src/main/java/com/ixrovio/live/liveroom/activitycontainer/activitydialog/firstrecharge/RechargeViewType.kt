/*
 * Contract between the reward-filling logic and a tier panel: one fill entry point, six nullable
 * slot getters where null means the tier lacks that slot, and a setter for the description color.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeRewardGift

interface RechargeViewType {

    fun fillRewardGifts(rewardGifts: List<FirstRechargeRewardGift>?)
    fun getNobleGoodsView(): RechargeGoodsView?
    fun getGiftGoodsView(): RechargeGoodsView?
    fun getLiveEnterView(): RechargeEnterView?
    fun getDiamondGoodsView(): RechargeGoodsView?
    fun getSpecialGoodsView(): RechargeGoodsView?
    fun getChatRoomEnterView(): RechargeEnterView?
    fun setDescColor(color: Int)
}
