/*
 * Handles a doodle-game sponsorship notice of type 11402. parseData copies the sender fields and
 * text from top-level JSON keys, then build turns them into colored spans. In rich format, the
 * name and the text become two spans, userPack and content. Otherwise they are joined into one
 * span.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * @desc   <p>你画我猜的赞助信息</p>
 *
 */
class DoodleSponsorMessage : AbsCRoomMessage(11402) {

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(20500)
        super.parseData(data)
        // fastjson's getString yields null for a missing key, so any of these fields can stay
        // null.
        this.uid =
            data.getString("uid")
        this.username =
            data.getString("username")
        this.userId =
            data.getString("userId")
        this.avatar =
            data.getString("avatar")
        this.levelIcon =
            data.getString("levelIcon")
        this.nameColor =
            data.getString("nameColor")
        this.content =
            data.getString("content")
        parseLabelList(data)
        AppMethodBeat.o(20500)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(20501)
        // The superclass build runs first, so the default text below is applied after it.
        super.build(richFormat)
        // Only null gets the default phrase. An empty string is kept as it is.
        if (content == null)
            content = "赞助了你画我猜游戏"
        if (richFormat) {
            val nameSb = SpanUtils()
            buildName(nameSb, username)
            userPack = nameSb.create()

            val contentSb = SpanUtils()
            contentSb.append(content).setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = contentSb.create()
        } else {
            val sb = SpanUtils()
            // The trailing space separates the name from the text in the combined span.
            buildName(sb, "$username ")
            sb.append(content).setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = sb.create()
        }
        AppMethodBeat.o(20501)
        return this
    }

}
