/*
 * Marks the end of a guess round (type 11448). Parsing keeps only the room id, and needFilter
 * returns true unconditionally.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomGuessEndMessage : AbsCRoomMessage(11448) {
    var liveRoomId: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19108)
        liveRoomId = data.getString("liveRoomId")
        AppMethodBeat.o(19108)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
