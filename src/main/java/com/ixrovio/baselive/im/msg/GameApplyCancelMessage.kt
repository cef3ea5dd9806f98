/*
 * Parses a cancel-signup bubble message: after the base parse it sets uid, scene, bubbleCount and
 * bubbleTip from the JSON; needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 取消报名气泡消息
 */
class GameApplyCancelMessage : AbsCRoomMessage(11458) {
    var scene: String? = ""
    var bubbleCount: Int = 0
    var bubbleTip: String? = ""
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(20523)
        super.parseData(data)
        uid = data.getString("uid")
        scene = data.getString("scene")
        bubbleCount = data.getIntValue("bubbleCount")
        bubbleTip = data.getString("bubbleTip")
        AppMethodBeat.o(20523)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
