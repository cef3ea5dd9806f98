/*
 * Parses a user's sign-up for the adventure game and shows it as a colored "username: text" chat
 * line. parseData fills the sender fields, labels and queue count. The text comes from "content"
 * if present, otherwise the default. build lays the name and text out differently depending on
 * richFormat.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

// 11451
class RiskGameApplyMessage : AbsCRoomMessage(11451) {



    /**
     * Replaced by the "content" field in parseData when that key is present.
     */
    var contentTex = "报名大冒险游戏"

    var count = 0
    /**
     * Set from "queueCount" with getIntValue, so a missing key gives 0.
     */
    var queueCount = 0

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        avatar = data.getString("avatar")
        username = data.getString("username")
        nameColor = data.getString("nameColor")
        parseLabelList(data)
        queueCount = data.getIntValue("queueCount")
        contentTex = data.getString("content") ?: contentTex
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        super.build(richFormat)
        // In rich mode the name and the text go into separate spans, userPack and content.
        // Otherwise both are joined into one content span.
        if (richFormat) {
            val nameBuilder = SpanUtils()
            buildName(nameBuilder, "$username: ")
            userPack = nameBuilder.create()

            val msgBuilder = SpanUtils()
            msgBuilder.append(contentTex).setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = msgBuilder.create()
        } else {
            val msgBuilder = SpanUtils()
            buildName(msgBuilder, "$username: ")
            msgBuilder.append(contentTex).setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = msgBuilder.create()
        }
        return this
    }
}
