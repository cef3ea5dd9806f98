/*
 * Handles room message type 11480 and reads a type and a reason after the base fields.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

//连麦高低麦 配置抢盘耐力后的异常预防弹窗
class ShufflingRoomBlockMessage : AbsCRoomMessage(11480) {
    var type: String? = ""
    var reason: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25954)
        super.parseData(data)
        // There is no fallback here, so both fields are null when their keys are missing, unlike
        // the "" default used by the block message 10209.
        type = data.getString("type")
        reason = data.getString("reason")
        AppMethodBeat.o(25954)
    }

    override fun needFilter() = true
}
