/*
 * A follow message variant with type 11428 that also reads the label list from the same payload
 * after the base follow parse.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomNewFollowMessage : CRoomFollowMessage(11428) {
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19147)
        super.parseData(data)
        parseLabelList(data)
        AppMethodBeat.o(19147)
    }
}
