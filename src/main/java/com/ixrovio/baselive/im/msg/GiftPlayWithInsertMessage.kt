/*
 * Parses an inserted gift companion notice, type 11462, and styles its name and content after the
 * base build runs.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * @desc  插入到屏幕的礼物陪玩消息
 */
class GiftPlayWithInsertMessage : AbsCRoomMessage(11462) {

    /**
     * Starts as empty text but becomes null if the payload has no giftImg key.
     */
    var giftImg: String? = ""

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        // The sender id is read from the uid key but stored in userId.
        userId = data.getString("uid")
        nameColor = data.getString("nameColor")
        username = data.getString("username")
        content = data.getString("content")
        giftImg = data.getString("giftImg")
        parseLabelList(data)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        super.build(richFormat)
        // In rich format, the name with a trailing space goes to userPack and content is coloured
        // on its own. Otherwise, name and content are joined into content. A null content becomes
        // empty text.
        if (richFormat) {
            val utils = SpanUtils()
            buildName(utils, "$username ")
            userPack = utils.create()

            val content1 = SpanUtils()
            content1.append(content ?: "")
            content1.setForegroundColor(LiveColorHelper.getMsgColor())
            content = content1.create()
        } else {
            val utils = SpanUtils()
            buildName(utils, "$username ")
            utils.append(content ?: "")
            utils.setForegroundColor(LiveColorHelper.getMsgColor())
            content = utils.create()
        }

        return this
    }
}
