/*
 * Shows the server's reason for an ignored adventure-game request as a single line in the system
 * color.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

// 10230
class RiskGameIgnoreMessage : AbsCRoomMessage(10230) {

    var reason: String? = ""

    override fun parseData(data: JSONObject) {
        // super.parseData is not called, so only "reason" is read and the base fields keep their
        // current values.
        reason = data.getString("reason")
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        // 系统提示消息
        this.richFormat = false
        val msgBuilder = SpanUtils()
        msgBuilder
                .append(reason.toString()).setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = msgBuilder.create()
        return this
    }
}
