/*
 * Room message 11443 for a sign-up. parseData fills the sender's identity, labels and a count.
 * build turns the content into colored spans, split into userPack and content or merged into one
 * line depending on richFormat.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 报名活动统计消息
 */
class StrawberryApplyMessage : AbsCRoomMessage(11443) {
    var count = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26053)
        super.parseData(data)
        uid = data.getString("uid")
        username = data.getString("username")
        nameColor = data.getString("nameColor")
        content = data.getString("content")
        parseLabelList(data)
        count = data.getIntValue("count")
        AppMethodBeat.o(26053)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(26056)
        super.build(richFormat)

        // Missing content falls back to a fixed sign-up text, which also keeps the content!! calls
        // below from throwing.
        if (content == null) {
            content = "报名喂草莓游戏"
        }
        if (richFormat) {
            val userB = SpanUtils()
            buildName(userB, username)
            userPack = userB.create()

            val contentB = SpanUtils()
            contentB.append(content!!).setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = contentB.create()
        } else {
            val builder = SpanUtils()
            // The name gets a trailing space so it reads apart from the content; a null username
            // prints as the text null.
            buildName(builder, "$username ")
            builder.append(content!!).setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = builder.create()
        }

        AppMethodBeat.o(26056)
        return this
    }
}
