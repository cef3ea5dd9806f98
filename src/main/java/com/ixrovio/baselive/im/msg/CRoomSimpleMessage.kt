/*
 * Shows a plain system text message: parseData takes the content string, and build recolors it in
 * the system message color.
 */
package com.ixrovio.baselive.im.msg

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class CRoomSimpleMessage : AbsCRoomMessage(10297) {

    override fun build(richFormat: Boolean): CRoomSimpleMessage {
        AppMethodBeat.i(19210)
        // build only delegates, and it returns this same instance.
        val roomSimpleMessage = buildRichFormat(richFormat)
        AppMethodBeat.o(19210)
        return roomSimpleMessage
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19201)
        super.parseData(data)
        content = data.getString("content")
        AppMethodBeat.o(19201)
    }


    @SuppressLint("CheckResult")
    fun buildRichFormat(richFormat: Boolean): CRoomSimpleMessage {
        AppMethodBeat.i(19202)
        // The richFormat argument is ignored and the flag is forced off.
        this.richFormat = false

        // A null content is left as is, so no empty span is created.
        content?.also {
            content = SpanUtils().also { spanUtils ->
                spanUtils.append(it).setForegroundColor(LiveColorHelper.getSysMsgColor())
            }.create()
        }
        AppMethodBeat.o(19202)
        return this
    }

}
