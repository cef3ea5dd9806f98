/*
 * Parses a type-11522 room message with one text for viewers, one for the anchor, and the anchor's
 * uid, and reports item type 3.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class GrabHeadLinesTopMessage : AbsCRoomMessage(11522) {
    var message: String? = ""
    var messageForAnchor: String? = ""
    var anchorUid: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(22527)
        super.parseData(data)
        try {
            // A missing key replaces the "" default with null, because fastjson getString returns
            // null for absent keys.
            message = data.getString("message")
            messageForAnchor = data.getString("messageForAnchor")
            anchorUid = data.getString("anchorUid")
        } catch (t: Throwable) {
            // 忽略解析异常
        }
        AppMethodBeat.o(22527)
    }

    override fun getItemType(): Int = 3
}
