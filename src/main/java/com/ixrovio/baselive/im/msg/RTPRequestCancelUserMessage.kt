/*
 * Reads a user's cancelled link request from JSON: the uid, anchorUid, linkId and applyCount.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class RTPRequestCancelUserMessage : AbsCRoomMessage(11432) {

    var linkId = 0L

    var anchorUid: String? = ""

    /**
     * Holds -1 only until parseData runs; getIntValue then stores 0 when applyCount is absent.
     */
    var applyCount = -1

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25009)
        super.parseData(data)
        uid = data.getString("uid")
        anchorUid = data.getString("anchorUid")
        linkId = data.getLongValue("linkId")
        applyCount = data.getIntValue("applyCount")
        AppMethodBeat.o(25009)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
