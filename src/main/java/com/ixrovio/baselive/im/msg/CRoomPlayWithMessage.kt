/*
 * Parses a voice-room queue-join notice whose numeric type is supplied by the caller or a
 * subclass, then renders it as one styled line. parseData must run before build, because build
 * replaces content with the styled text.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * @desc  语聊房加入队列通知
 */
open class CRoomPlayWithMessage(
    type: Int
) : AbsCRoomMessage(type) {

    /**
     * 队列中的人数
     */
    var queueCount = 0

    /**
     * 时间戳
     */
    var timestamp: Long = 0

    /**
     * 等待时间（分钟）
     */
    var waitingMinute = 0

    /**
     * 同麦位
     */
    var accompanySeatList: JSONArray? = null

    /**
     * Missing numeric keys read as 0 and a missing isAdmin reads as false, while missing string
     * keys and accompanySeatList stay null.
     */
    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        levelIcon = data.getString("levelIcon")
        isAdmin = data.getBooleanValue("isAdmin")
        userMedal = data.getString("userMedal")
        username = data.getString("username")
        nameColor = data.getString("nameColor")
        activityTag = data.getString("activityTag")
        content = data.getString("content")
        queueCount = data.getIntValue("queueCount")
        timestamp = data.getLongValue("timestamp")
        waitingMinute = data.getIntValue("waitingMinute")
        accompanySeatList = data.getJSONArray("accompanySeatList")
        parseLabelList(data)
    }

    /**
     * The richFormat argument is ignored and the flag is forced to false, so the name and the
     * coloured content always share a single span.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        this.richFormat = false
        val utils = SpanUtils()
        buildName(utils, username)
        utils.append(content.toString()).setForegroundColor(LiveColorHelper.getMsgColor())
        content = utils.create()
        return this
    }
}
