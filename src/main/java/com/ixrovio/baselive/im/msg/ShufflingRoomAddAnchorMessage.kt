/*
 * Handles room message type 10211. It lets the base class parse the common fields, then reads the
 * round list, which arrives as a JSON string under roundList.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse

// 加麦
class ShufflingRoomAddAnchorMessage : AbsCRoomMessage(10211) {
    var roundList: ArrayList<RoundLabel> = ArrayList()

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25947)
        super.parseData(data)
        // The list is replaced only when the key is present. A missing key keeps the earlier list,
        // which is empty on a new message.
        data.getString("roundList")?.also {
            roundList = parse(it, RoundList::class.java)
        }
        AppMethodBeat.o(25947)
    }

    override fun needFilter() = true
}
