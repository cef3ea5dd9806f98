package com.ixrovio.live.liveroom.giftcontainer.monitor

/** 笑脸打赏上报实体信息 */
class RewardReportInfo(
    /** 打赏时间 */
    val rewardTime: Long,
    /** 礼物id */
    val giftId: Int
)
