/*
 * Reads a cancelled risk-game application: the uid and the queue count.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class RiskGameApplyCancelMessage : AbsCRoomMessage(11452) {

    var count: Int = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25420)
        super.parseData(data)
        uid = data.getString("uid")
        // The JSON key is queueCount, although the field is named count. A missing key gives 0.
        count = data.getIntValue("queueCount")
        AppMethodBeat.o(25420)
    }

    override fun needFilter(): Boolean {
        return true
    }


}
