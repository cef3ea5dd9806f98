/*
 * Handles room message type 11484 and reads the new live type and top category id as integers.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

//切换大类
class ShufflingRoomChangeMessage : AbsCRoomMessage(11484) {
    var liveType: Int = 0 //直播间类型
    var topCategoryId: Int = 0//房间新大类id
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25957)
        super.parseData(data)
        // getIntValue returns 0 for an absent key, which matches the initial value, so 0 cannot
        // tell "missing" from "zero".
        liveType = data.getIntValue("liveType")
        topCategoryId = data.getIntValue("topCategoryId")
        AppMethodBeat.o(25957)
    }

    override fun needFilter() = true
}
