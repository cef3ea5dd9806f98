/*
 * Builds a one-line system notice from the parsed text, laid out like the lead notice. build
 * ignores its argument, forces plain format and appends a 12 by 12 image after the text, which is
 * drawn in the system colour.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class BokePetPoolWasteMessage : AbsCRoomMessage(11470) {
    var text: String = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18702)
        super.parseData(data)
        text = data.getString("text")
        AppMethodBeat.o(18702)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18703)
        this.richFormat = false
        val content = SpanUtils()
        buildContent(content, text, LiveColorHelper.getSysMsgColor(), 11470)
        buildContentImg(content, R.drawable.base_live_goin_blue, 11470, 0, 12f, 12f)
        this.content = content.create()
        AppMethodBeat.o(18703)
        return this
    }


}
