/*
 * Type-117 warning attachment holding a message and an icon, packed as "msg" and "icon". The
 * content and warnIcon properties expose these private fields.
 */
package com.ixrovio.im.msg.attachment

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.imservice.attchment.CustomAttachment

/**
 * Description: 警告信息
 *
 */
@Keep
class WarnAttachment : CustomAttachment(117) {
    private var msg = ""
    private var icon = ""

    override fun packData(): JSONObject {
        AppMethodBeat.i(13787)
        val data = JSONObject().apply {
            put("msg", msg)
            put("icon", icon)
        }
        AppMethodBeat.o(13787)
        return data
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(13788)
        // "msg" is read without a containsKey check, unlike "icon", which keeps its previous value
        // ("" by default) when absent.
        msg = data.getString("msg")
        if (data.containsKey("icon")) {
            icon = data.getString("icon")
        }
        AppMethodBeat.o(13788)
    }

    /**
     * The getter and setter map straight onto msg, so the value set here is what packData writes
     * under "msg".
     */
    var content: String
        get() = msg
        set(value) {
            AppMethodBeat.i(13789)
            msg = value
            AppMethodBeat.o(13789)
        }

    val warnIcon: String
        get() = icon
}
