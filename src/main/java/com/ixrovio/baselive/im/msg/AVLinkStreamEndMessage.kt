/*
 * Carries a stream-end message of type 11497. parseData runs the base parse, then reads gameCode
 * and a result flag that is false when missing, and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class AVLinkStreamEndMessage : AbsCRoomMessage(11497) {
    var gameCode = ""
        set(s) {
            AppMethodBeat.i(18242)
            field = s
            AppMethodBeat.o(18242)
        }
    var result = false
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18243)
        super.parseData(data)
        gameCode = data.getString("gameCode")
        result = data.getBooleanValue("result")
        AppMethodBeat.o(18243)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
