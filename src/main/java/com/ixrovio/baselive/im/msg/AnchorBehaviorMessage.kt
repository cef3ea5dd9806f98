/*
 * Serializable chat room message, type 10240 by default but overridable through the constructor.
 * It carries a dialog title, content, button text, duration and message id. parseData gives title,
 * contentDialog and messageId "" when their keys are missing, so they stay non-null. button can
 * still become null. The setters for those three fields wrap each assignment in AppMethodBeat.i/o
 * calls with their own ids.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class AnchorBehaviorMessage(type: Int = 10240) : AbsCRoomMessage(type), java.io.Serializable {

    var title: String = ""
        set(value) {
            AppMethodBeat.i(18629)
            field = value
            AppMethodBeat.o(18629)
        }

    var button: String? = ""
    var contentDialog: String = ""
        set(value) {
            AppMethodBeat.i(18627)
            field = value
            AppMethodBeat.o(18627)
        }
    var duration = 0
    var messageId: String = ""
        set(value) {
            AppMethodBeat.i(18632)
            field = value
            AppMethodBeat.o(18632)
        }

    override fun parseData(obj: JSONObject) {
        AppMethodBeat.i(18634)
        super.parseData(obj)
        // A missing key yields 0.
        duration = obj.getIntValue("duration")
        // The JSON key "content" fills contentDialog.
        contentDialog = obj.getString("content") ?: ""
        title = obj.getString("title") ?: ""
        // No fallback here, so a missing key leaves button null.
        button = obj.getString("button")
        messageId = obj.getString("messageId") ?: ""
        AppMethodBeat.o(18634)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
