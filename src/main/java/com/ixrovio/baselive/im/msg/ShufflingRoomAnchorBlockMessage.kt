/*
 * Handles room message type 10209 and reads one block type string after the base fields.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Desc:连麦时 禁止大麦主播使用其他功能 描述
 */
class ShufflingRoomAnchorBlockMessage : AbsCRoomMessage(10209) {
    var type = ""
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25952)
        super.parseData(data)
        // Falling back to "" keeps type non-null when the key is absent.
        type = data.getString("type") ?: ""
        AppMethodBeat.o(25952)
    }

    override fun needFilter() = true
}
