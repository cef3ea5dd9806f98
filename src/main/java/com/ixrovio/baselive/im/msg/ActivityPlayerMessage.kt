/*
 * Chat room message of type 11510 that reads an H5 scheme string and an audience type from JSON.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class ActivityPlayerMessage : AbsCRoomMessage(11510) {
    var h5Scheme: String? = ""
    var audienceType: Int? = 0

    override fun parseData(obj: JSONObject) {
        AppMethodBeat.i(18621)
        super.parseData(obj)
        h5Scheme = obj.getString("h5Scheme")
        // getIntValue gives 0 when the key is missing, so audienceType is not null after parsing.
        audienceType = obj.getIntValue("audienceType")
        AppMethodBeat.o(18621)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
