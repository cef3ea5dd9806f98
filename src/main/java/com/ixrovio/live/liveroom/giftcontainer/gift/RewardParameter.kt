/*
 * Mutable holder for one gift-reward request: gift id, amounts, counts, type and status flags,
 * trace data and the callback that RewardSubscriber invokes with the outcome.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardStatus
import java.util.UUID

open class RewardParameter {
    open var giftId = 0
    var rewardAmount: Int? = 0
    var sendCount = 1
    var batchSize = 1
    var rewardType = TYPE_DEFAULT
    var trickType = 0
    var rewardLevel = 0
    var comboLevel = 0
    var rewardStatus = GiftRewardStatus.DEFAULT
    var sourceTag = ""
    var timestamp: Long? = null
    /**
     * Read from LiveRepository once, when the object is constructed.
     */
    var uid = LiveRepository.instance.liveRoomId
    var callback: RewardGiftCallback? = null
    var giftDetail: GiftDetailInfo? = null
    var repeatCount = 0
    var rewardTraceId: String? = ""

    /**
     * Created on first access and then fixed, so every report made for this request shares one id.
     */
    val uuid: String by lazy { UUID.randomUUID().toString() }

    companion object {
        const val TYPE_DEFAULT = 0

        const val TYPE_CUSTOM = 1
    }
}
