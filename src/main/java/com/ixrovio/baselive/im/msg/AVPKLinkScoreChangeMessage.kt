/*
 * Parses room message type 11507 about PK score changes. It reads timing and stage numbers, then
 * both rooms' PK info and the buff info from nested JSON text, in the same layout as the PK result
 * message.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.extension.parse

/**
 * 连麦PK socre变化
 */
class AVPKLinkScoreChangeMessage : AbsCRoomMessage(11507) {
    var myRoomPkInfo: RoomPkInfo? = null

    // 对方房间信息
    var otherRoomPkInfo: RoomPkInfo? = null

    var pkBuffInfo: PKBuffInfo? = null

    // pk开始时间
    var startTime: Long = 0

    // pk持续时间
    var duration = 0

    // 当前pk阶段
    var pkStage = 0

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        // Absent numeric keys yield 0, so a zero startTime or duration may mean the key was
        // missing.
        this.startTime = data.getLongValue("startTime")
        this.duration = data.getIntValue("duration")
        this.pkStage = data.getIntValue("pkStage")

        data.getString("myRoomPkInfo")?.let {
            this.myRoomPkInfo = parse(it, RoomPkInfo::class.java)
        }

        data.getString("otherRoomPkInfo")?.let {
            this.otherRoomPkInfo = parse(it, RoomPkInfo::class.java)
        }

        data.getString("pkBuffInfo")?.let {
            this.pkBuffInfo = parse(it, PKBuffInfo::class.java)
        }
    }

    override fun needFilter(): Boolean = true
}
