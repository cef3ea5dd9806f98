/*
 * Gift reward report filled from constructor values rather than parsed JSON, with type 0;
 * needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

/**
 * 礼物奖励上报
 */
class GiftRewardReportMsg(
    var rewardUUId:String? = null,
    var giftId:Long? = null,
    var rewardUid:String? = null
) : AbsCRoomMessage(0) {



    override fun needFilter(): Boolean {
        return true
    }

}
