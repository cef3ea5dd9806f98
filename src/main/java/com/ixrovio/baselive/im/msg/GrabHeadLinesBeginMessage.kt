/*
 * Handles a type-11523 room message and turns it into a display item. parseData reads message and
 * schemeUrl from the JSON. build then renders the message in the system message color and appends
 * an image linked to schemeUrl. Run parseData before build; otherwise both fields are still null.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class GrabHeadLinesBeginMessage : AbsCRoomMessage(11523) {
    private var message: String? = null
    private var schemeUrl: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(22514)
        super.parseData(data)
        // A missing key yields null from fastjson getString. Any exception leaves both fields at
        // their previous values.
        try {
            message = data.getString("message")
            schemeUrl = data.getString("schemeUrl")
        } catch (t: Throwable) {
            // 忽略解析异常
        }
        AppMethodBeat.o(22514)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(22515)
        // The richFormat argument is ignored; the flag is always set to false here.
        this.richFormat = false
        val builder = SpanUtils()
        builder.append("${message.orEmptyString()}\n").setForegroundColor(LiveColorHelper.getSysMsgColor())
        val link = schemeUrl.orEmptyString()
        buildContentImg(builder, R.drawable.base_live_grab_headlines_begin_icon, 11523, link, 74f, 21f)
        content = builder.create()
        AppMethodBeat.o(22515)
        return this
    }
}
