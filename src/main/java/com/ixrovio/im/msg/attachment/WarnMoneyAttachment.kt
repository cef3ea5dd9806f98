/*
 * Type-714 money warning attachment holding one message string, stored under "msg" and exposed
 * through content.
 */
package com.ixrovio.im.msg.attachment

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.imservice.attchment.CustomAttachment

@Keep
class WarnMoneyAttachment : CustomAttachment(714) {
    private var msg = ""

    override fun packData(): JSONObject {
        AppMethodBeat.i(13790)
        val data = JSONObject()
        data["msg"] = msg
        AppMethodBeat.o(13790)
        return data
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(13791)
        // Read with no presence check, unlike the optional icon in WarnAttachment.
        msg = data.getString("msg")
        AppMethodBeat.o(13791)
    }

    var content: String
        get() = msg
        set(value) {
            AppMethodBeat.i(13792)
            msg = value
            AppMethodBeat.o(13792)
        }
}
