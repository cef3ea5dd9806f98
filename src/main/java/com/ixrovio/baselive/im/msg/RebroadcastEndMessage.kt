/*
 * Adds the end type to the shared rebroadcast fields.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class RebroadcastEndMessage : RebroadcastMessage(11515) {

    var broadcastEndType : Int? = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25405)
        super.parseData(data)
        // getIntValue gives 0 for a missing key, so this nullable field is never null after
        // parsing.
        broadcastEndType = data.getIntValue("broadcastEndType")
        AppMethodBeat.o(25405)
    }
}
