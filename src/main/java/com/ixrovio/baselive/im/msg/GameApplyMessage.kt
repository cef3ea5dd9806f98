/*
 * Parses a signup message and turns it into display spans. parseData fills the user fields, labels
 * and content text. build then either splits the output into a name span in userPack plus colored
 * content, or, when not rich, puts the name and content into one content span.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 报名消息
 */
class GameApplyMessage : AbsCRoomMessage(11457) {
    var scene: String? = ""
    var bubbleCount: Int = 0
    var bubbleTip: String? = ""
    var contentTex: String? = ""
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(20524)
        super.parseData(data)
        uid = data.getString("uid")
        avatar = data.getString("avatar")
        username = data.getString("username")
        nameColor = data.getString("nameColor")
        parseLabelList(data)
        scene = data.getString("scene")
        bubbleCount = data.getIntValue("bubbleCount")
        bubbleTip = data.getString("bubbleTip")
        contentTex = data.getString("content")
        AppMethodBeat.o(20524)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(20525)
        // The base build runs first; content is then overwritten in both branches.
        super.build(richFormat)
        if (richFormat) {
            val card = SpanUtils()
            buildName(card, "$username: ")
            this.userPack = card.create()
            val message = SpanUtils()
            // If contentTex is null, toString() yields the text "null", which is then shown.
            message.append(contentTex.toString())
                .setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = message.create()
        } else {
            val msg = SpanUtils()
            buildName(msg, "$username: ")
            msg.append(contentTex.toString())
                .setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = msg.create()
        }
        AppMethodBeat.o(20525)
        return this
    }
}
