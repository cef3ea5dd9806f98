/*
 * A share message variant with type 11429 that also reads the label list from the payload after
 * the base share parse.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomNewShareMessage : CRoomShareMessage(11429) {
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19152)
        super.parseData(data)
        parseLabelList(data)
        AppMethodBeat.o(19152)
    }
}
