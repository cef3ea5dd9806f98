/*
 * Carries a tooth-press event of type 10225. parseData reads faceId, using an empty string when it
 * is missing, and toothNo, which getIntValue reads as 0 when missing. needFilter always returns
 * true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class AVLinkSharkPressToothMessage : AbsCRoomMessage(10225) {
    var faceId = ""
        set(str) {
            AppMethodBeat.i(18195)
            field = str
            AppMethodBeat.o(18195)
        }
    var toothNo = 0

    override fun needFilter(): Boolean {
        return true
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18197)
        faceId = data.getString("faceId") ?: ""
        toothNo = data.getIntValue("toothNo")
        AppMethodBeat.o(18197)
    }
}
