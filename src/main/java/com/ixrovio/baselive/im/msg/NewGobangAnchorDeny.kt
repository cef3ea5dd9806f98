/*
 * Parses message type 10301 into type and username; getIntValue leaves type at 0 when the key is
 * absent, and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NewGobangAnchorDeny : AbsCRoomMessage(10301) {

    init {
        AppMethodBeat.i(23260)
    }

    var type: Int? = 0

    init {
        AppMethodBeat.o(23260)
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23259)
        super.parseData(data)
        type = data.getIntValue("type")
        username = data.getString("username")
        AppMethodBeat.o(23259)
    }

    override fun needFilter(): Boolean {
        return true
    }


}
