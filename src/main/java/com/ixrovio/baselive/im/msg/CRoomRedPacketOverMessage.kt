/*
 * Marks a red-packet round as over. parseData keeps the round id from redpacketNum and leaves it
 * null when the key is absent.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomRedPacketOverMessage : AbsCRoomMessage(11415) {

    //红包期号
    var redPacketId: String? = null

    override fun needFilter(): Boolean {
        return true
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19188)
        super.parseData(data)
        redPacketId = data.getString("redpacketNum")
        AppMethodBeat.o(19188)
    }
}
