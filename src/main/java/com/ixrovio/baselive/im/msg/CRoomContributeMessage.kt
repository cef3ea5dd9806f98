/*
 * Parses room event 11456 by running the base parse and then reading two long counters; needFilter
 * always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomContributeMessage:AbsCRoomMessage(11456) {
    var weekTotalCount:Long  =0
    var anchorReceiveValue:Long =0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18736)
        super.parseData(data)
        // getLongValue gives 0 when a key is missing.
        weekTotalCount=data.getLongValue("weekTotalCount")
        anchorReceiveValue=data.getLongValue("anchorReceiveValue")
        AppMethodBeat.o(18736)
    }
    override fun needFilter(): Boolean {
        return true
    }

}
