/*
 * Parses a noble special-effect message: parseMp4Array reads the effect data first, then sender,
 * receiver, level and trick level; all of it runs in runCatching, so an error stops parsing
 * silently.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NobilitySpecialMessage : AbsCRoomSpecialMessage(11481) {

    var localTime = 0L
    var nobleLevel: Int? = null
    var trickLevel = 1 //特效等级
    var receiveName: String? = ""
    var liveRoomId: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(24947) //.method.in
        kotlin.runCatching {
            localTime = System.currentTimeMillis()
            parseMp4Array(data)
            data.getJSONObject("userInfo")?.let {
                this.uid = it.getString("uid")
                this.username = it.getString("username")
            }
            data.getJSONObject("receiveUserInfo")?.let {
                receiveName = it.getString("username")
                recUid = it.getString("uid")
            }
            nobleLevel = data.getIntValue("nobleLevel")
            // getIntValue returns 0 for a missing key, so the default of 1 survives only if
            // parsing failed before this line.
            trickLevel = data.getIntValue("trickLevel")
            liveRoomId = data.getString("liveRoomId")
        }
        AppMethodBeat.o(24947) //.method.out
    }

    override fun needFilter() = true
}
