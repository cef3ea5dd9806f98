/*
 * Carries the punishment outcome of type 10226, which parseData splits into faceId and three
 * flags, and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class AVLinkSharkPunishMessage : AbsCRoomMessage(10226) {
    override fun needFilter(): Boolean {
        return true
    }

    var faceId = ""
        set(s) {
            AppMethodBeat.i(18199)
            field = s
            AppMethodBeat.o(18199)
        }
    var result = false
    var normalEnd = false
    var hasRedPacket = false

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18205)
        faceId = data.getString("faceId") ?: ""
        result = data.getBooleanValue("result")
        normalEnd = data.getBooleanValue("normalEnd")
        // The JSON key is "hasRedpacket" with a lowercase p, unlike the property name. A missing
        // key leaves the flag false.
        hasRedPacket = data.getBooleanValue("hasRedpacket")
        AppMethodBeat.o(18205)
    }
}
