/*
 * Parses notice 11426, holding display text and a medal code. build renders only the text as one
 * span in the system color; richFormat is ignored and forced false.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class CRoomFansInListMessage : AbsCRoomMessage(11426) {
    private var contentText: String? = ""
    private var medalCode: String? = ""
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18785)
        super.parseData(data)
        contentText = data.getString("text")
        medalCode = data.getString("medalCode")
        AppMethodBeat.o(18785)
    }

    /**
     * contentText must be non-null here, because the !! throws when the payload had no text key.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18787)
        this.richFormat = false
        val msgUtils: SpanUtils = SpanUtils()
        msgUtils
            .append(contentText!!)
            .setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = msgUtils.create()
        AppMethodBeat.o(18787)
        return this
    }

}
