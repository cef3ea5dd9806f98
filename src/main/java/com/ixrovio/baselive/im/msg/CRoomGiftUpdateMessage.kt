/*
 * Parses gift update event 11472 into gift id, tab id, an activeTime long and issueDepict text.
 * Numeric fields become 0 when their keys are missing, and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomGiftUpdateMessage : AbsCRoomMessage(11472) {
    var giftId = 0
    var tabId = 0
    var activeTime: Long = 0
    var issueDepict: String? = ""


    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18801)
        super.parseData(data)
        giftId = data.getIntValue("giftId")
        tabId = data.getIntValue("tabId")
        activeTime = data.getLongValue("activeTime")
        issueDepict = data.getString("issueDepict")
        AppMethodBeat.o(18801)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
