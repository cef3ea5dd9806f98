/*
 * Reuses the mute notice layout under type 11304. It replaces the action text only after the mute
 * parse has set its own.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomMuteCancelMessage : CRoomMuteMessage(11304) {
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19133)
        super.parseData(data)
        operatorMsg = "取消禁言"
        AppMethodBeat.o(19133)
    }
}
