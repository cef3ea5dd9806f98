/*
 * Holds the current user's seat, mic, game and order state in one mutable data class, and derives
 * yes-or-no checks from its integer state codes.
 */
package com.ixrovio.live.liveroom.common.entity

import com.ixrovio.live.liveroom.common.data.bean.RTCInfo

/**
 * @Desc 我个人信息
 */
data class NonContractMyInfo(
    var seatId: String? = null, // 当前游戏座位id
    var seatState: Int = 0, // 座位状态(0:无座位，1:准备，2:对局中，3:申请上麦中，4:准备下麦)
    var gameState: Int = 0, // (0:没座位，1：帮手，2：单身狗)
    var micState: Int = 0, //麦位状态(0：未上麦，1：上麦中)
    var myMicState: Int = 0, //开麦状态(0：麦克风关闭，1：麦克风打开)
    var playIngTimeRemark: String = "", // 对局中(主包控制暂时无用，进入游戏后想取游戏内时间，传该参)
    var rtcInfo: RTCInfo? = null, //当前登录用户的rtc信息
    var tradeNo: String? = null, //代练订单id
) {
    // 是否占座
    fun isSeatOccupied(): Boolean = seatState == 2 || seatState == 3
    // 是否预备
    fun isSeatReserved(): Boolean = seatState == 1 || seatState == 4
    //是否在席位上
    fun isSeatEngaged(): Boolean {
        // Codes 1 to 4 give true; 0 or any other code gives false, for example seatState 5.
        val result = isSeatOccupied() || isSeatReserved()

        return result
    }
    //是否下麦
    fun isMicIdle(): Boolean = micState == 0 && myMicState == 0
}
