/*
 * Message saying the room was closed, holding a reason string read from JSON. The type code
 * defaults to 11407, and subclasses may pass another.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 房间被关闭
 */
open class CloseByAnchorMessage(type: Int = 11407) : AbsCRoomMessage(type) {
    var reason: String? = null
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19452)
        super.parseData(data)
        reason = data.getString("reason")
        AppMethodBeat.o(19452)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
