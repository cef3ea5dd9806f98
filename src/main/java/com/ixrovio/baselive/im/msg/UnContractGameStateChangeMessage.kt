/*
 * Room message 10292 reporting a seat's new game state, with the time, a remark, the operating
 * user and, for state 22, an end type; needFilter is always true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 *陪玩游戏状态变化消息
 */
class UnContractGameStateChangeMessage : AbsCRoomMessage(10292) {
    /**
     * 状态变化的麦位id
     */
    var seatId: Int? = 0

    /**
     * 变化后的游戏状态，（同数据库中的状态,0:空闲、5:匹配中、14:分配座位、21:游戏中、40:活动中）
     *新增22:一局游戏结束
     * 27:疯狂探测
     *32：确定游戏中
     *24:等待主播开始游戏
     */
    var gameState: Int? = 0

    /**
     * 状态改变的时间
     */
    var timestamp: Long? = 0

    /**
     * 备注（如邀请主播超时、未接收邀请、匹配超时、接收的邀请无人应答、中途放弃等）
     */
    var remark: String? = ""

    /**
     * 游戏状态变更的操作用户（匹配中：用户uid；拒绝邀请、未接收：主播uid，其他情况下为0）
     */
    var operateUid: String? = ""

    /**
     * 22状态下游戏结束类型
     */
    var endType:Int = 0
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26803)
        super.parseData(data)
        seatId = data.getIntValue("seatId")
        // An absent gameState reads as 0, the idle state. remark and operateUid become null when
        // absent rather than keeping their empty defaults.
        gameState = data.getIntValue("gameState")
        timestamp = data.getLongValue("timestamp")
        remark = data.getString("remark")
        operateUid = data.getString("operateUid")
        endType = data.getIntValue("endType")
        AppMethodBeat.o(26803)
    }

    override fun needFilter() = true
}
