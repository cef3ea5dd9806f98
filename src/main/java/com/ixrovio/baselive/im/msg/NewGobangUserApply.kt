/*
 * Parses message type 10299 into scene, gameApplyId, showNo, popupTip, duration, applyCount and
 * uid; needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NewGobangUserApply : AbsCRoomMessage(10299) {

    var scene: String? = null
    var gameApplyId: String? = null
    var showNo: String? = null
    var popupTip: String? = null
    var duration: Long? = null

    init {
        AppMethodBeat.i(23265)
    }

    var applyCount: Int? = 0

    init {
        AppMethodBeat.o(23265)
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23264)
        super.parseData(data)
        scene = data.getString("scene")
        gameApplyId = data.getString("gameApplyId")
        showNo = data.getString("showNo")
        uid = data.getString("uid")
        popupTip = data.getString("popupTip")
        // getLong gives a boxed Long, so duration stays null when the key is absent, while
        // getIntValue below turns a missing applyCount into 0.
        duration = data.getLong("duration")
        applyCount = data.getIntValue("applyCount")
        AppMethodBeat.o(23264)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
