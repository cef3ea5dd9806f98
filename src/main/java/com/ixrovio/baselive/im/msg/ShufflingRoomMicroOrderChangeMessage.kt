/*
 * Handles room message type 11476. After the base fields it reads an event name, a round count and
 * a round list. The count is read as its own value and is not derived from the list's size.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse

/**
 * Desc:个播麦序变更消息
 */
class ShufflingRoomMicroOrderChangeMessage : AbsCRoomMessage(11476) {
    var event = ""
    var roundList: ArrayList<RoundLabel> = ArrayList()
    var roundCount: Int = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25960)
        super.parseData(data)
        // A missing event becomes "".
        event = data.getString("event") ?: ""
        roundCount = data.getIntValue("roundCount")
        // A missing roundList leaves the earlier list in place.
        data.getString("roundList")?.also {
            roundList = parse(it, RoundList::class.java)
        }
        AppMethodBeat.o(25960)
    }

    override fun needFilter() = true
}
