/*
 * Reports a red-packet queue change. parseData reads queueSize, taking 0 when it is absent. A
 * missing liveRoomId becomes an empty string, so the field never holds null.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomRedPacketUpdateMessage : AbsCRoomMessage(11466) {

    /**
     * 排队人数
     */
    var queueSize = 0

    /**
     * 标识来源
     */
    var liveRoomId = ""

    override fun needFilter(): Boolean {
        return true
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19190)
        super.parseData(data)
        queueSize = data.getIntValue("queueSize")
        liveRoomId = data.getString("liveRoomId") ?: ""
        AppMethodBeat.o(19190)
    }
}
