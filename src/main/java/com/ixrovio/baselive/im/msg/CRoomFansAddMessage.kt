/*
 * Parses notice 11424, taking user fields, display text and labels from the JSON. build renders
 * the name through buildName, followed by the text in the getExcMsgColor color. When richFormat is
 * true, the name and the text go into separate userPack and content spans; otherwise they form one
 * combined content span.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 主播成为粉丝第一次在公屏上的通知
 */
class CRoomFansAddMessage : AbsCRoomMessage(11424) {
    /**
     * build dereferences this with !!, so it needs the payload to carry a text key.
     */
    var contentText: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18768)
        super.parseData(data)
        uid = data.getString("uid")
        username = data.getString("username")
        avatar = data.getString("avatar")
        contentText = data.getString("text")
        nameColor = data.getString("nameColor")
        userId = data.getString("userId")
        parseLabelList(data)
        AppMethodBeat.o(18768)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18770)
        this.richFormat = richFormat
        // The rich branch keeps the name out of content so that the caller can lay out userPack
        // separately.
        if (richFormat) {
            val nameBuilder = SpanUtils()
            buildName(nameBuilder, username)
            userPack = nameBuilder.create()
            val contentBuilder = SpanUtils()
            contentBuilder
                .append(contentText!!)
                .setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = contentBuilder.create()
        } else {
            val msgUtils: SpanUtils = SpanUtils()
            buildName(msgUtils, username)
            msgUtils
                .append(contentText!!)
                .setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = msgUtils.create()
        }
        AppMethodBeat.o(18770)
        return this
    }

}
