/*
 * Room message with type code 11493 that reads the usual fields through super.parseData plus a
 * target toUid, and always reports needFilter true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class SpringFestivalActMessage : AbsCRoomSpecialMessage(11493) {
    var toUid: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26021)
        super.parseData(data)
        toUid = data.getString("toUid")
        AppMethodBeat.o(26021)
    }

    override fun needFilter() = true
}
