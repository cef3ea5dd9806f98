/*
 * Room message with type code -10008 that declares a gobangGameData slot and reports needFilter
 * true for every instance.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class StmGobangGameOverMessage : AbsCRoomMessage(-10008) {
    var gobangGameData: GobangGameData? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26027)
        AppMethodBeat.o(26027)
    }

    override fun needFilter() = true
}
