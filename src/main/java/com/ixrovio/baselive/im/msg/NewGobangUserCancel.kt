/*
 * Parses message type 10300 into the same apply fields: scene, gameApplyId, showNo, popupTip,
 * duration, applyCount and uid; needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NewGobangUserCancel : AbsCRoomMessage(10300) {

    var scene: String? = null
    var gameApplyId: String? = null
    var showNo: String? = null
    var popupTip: String? = null
    var duration: Long? = null

    init {
        AppMethodBeat.i(23267)
    }

    var applyCount: Int? = 0

    init {
        AppMethodBeat.o(23267)
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23266)
        super.parseData(data)
        scene = data.getString("scene")
        gameApplyId = data.getString("gameApplyId")
        showNo = data.getString("showNo")
        uid = data.getString("uid")
        popupTip = data.getString("popupTip")
        // A missing duration key leaves null here, whereas a missing applyCount becomes 0 through
        // getIntValue on the next line.
        duration = data.getLong("duration")
        applyCount = data.getIntValue("applyCount")
        AppMethodBeat.o(23266)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
