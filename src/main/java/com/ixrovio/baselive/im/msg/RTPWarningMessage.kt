/*
 * Parses a warning notice with its uid, anchorUid and content. build shows only the content text,
 * as one span in the system color.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class RTPWarningMessage : AbsCRoomMessage(11438) {

    var anchorUid: String? = ""
    /**内容文本str*/
    var contentText: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25402)
        super.parseData(data)
        uid = data.getString("uid")
        anchorUid = data.getString("anchorUid")
        contentText = data.getString("content")
        AppMethodBeat.o(25402)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(25403)
        // richFormat is forced false whatever the caller passes, so the argument has no effect on
        // the output.
        this.richFormat = false
        SpanUtils().run {
            append(contentText.toString()).setForegroundColor(LiveColorHelper.getSysMsgColor())
            content = this.create()
        }
        AppMethodBeat.o(25403)
        return this
    }
}
