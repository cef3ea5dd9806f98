/*
 * Turns a join-success payload into a room message. parseData copies the user, link and anchor
 * fields from the JSON. build then renders only the content text, as one span in the system color.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class RTPJoinSuccessMessage : AbsCRoomMessage(11433) {
    var linkId = 0L

    var anchorUid: String? = ""

    var operatorUid: String? = ""

    /**内容文本str*/
    var contentText: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(24998)
        super.parseData(data)
        uid = data.getString("uid")
        userId = data.getString("userId")
        username = data.getString("username")
        avatar = data.getString("avatar")
        // fastjson getLongValue yields 0 when the key is missing, so linkId is 0 for such
        // payloads.
        linkId = data.getLongValue("linkId")
        anchorUid = data.getString("anchorUid")
        operatorUid = data.getString("operatorUid")
        contentText = data.getString("content")
        AppMethodBeat.o(24998)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(24999)
        // The caller's richFormat is overridden and forced off, so the output depends only on
        // contentText.
        this.richFormat = false
        SpanUtils().run {
            append(contentText.toString()).setForegroundColor(LiveColorHelper.getSysMsgColor())
            content = create()
        }
        AppMethodBeat.o(24999)
        return this
    }
}
