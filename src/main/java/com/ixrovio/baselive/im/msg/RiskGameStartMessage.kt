/*
 * Carries the adventure-game start notice and renders its content text as a single line in the
 * system color. It has no needFilter override.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

// 11453
class RiskGameStartMessage : AbsCRoomMessage(11453) {

    var anchorUid: String? = ""

    var adventureId: String? = ""

    var contentTex: String? = ""

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        avatar = data.getString("avatar")
        username = data.getString("username")
        anchorUid = data.getString("anchorUid")
        // Here adventureId is read as a String, while the dice and end messages read it as an Int.
        adventureId = data.getString("adventureId")
        contentTex = data.getString("content")
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        // 系统提示消息
        this.richFormat = false
        val msgBuilder = SpanUtils()
        msgBuilder
                .append(contentTex.toString()).setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = msgBuilder.create()
        return this
    }

}
