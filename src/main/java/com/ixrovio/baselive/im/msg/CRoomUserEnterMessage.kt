/*
 * Parses a user-entered-room message of type 11421: first the parent's fields, then the label list
 * from the same data.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 用户进入直播间消息
 */
class CRoomUserEnterMessage : CRoomEnterMessage(11421) {

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19350)
        super.parseData(data)
        parseLabelList(data)
        AppMethodBeat.o(19350)
    }
}
