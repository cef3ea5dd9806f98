/*
 * Message type 10298 adds no fields: parseData only delegates to the base parse, and needFilter
 * returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NewGobangInviteUserMessage : AbsCRoomMessage(10298) {
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23263)
        super.parseData(data)
        AppMethodBeat.o(23263)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
