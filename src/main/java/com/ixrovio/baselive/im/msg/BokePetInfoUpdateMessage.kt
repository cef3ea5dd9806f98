/*
 * Holds a pet status update read from JSON: the level goes into the inherited level field,
 * alongside exp, expTotal, the image and produceShitTime as a long. It builds no text of its own,
 * and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class BokePetInfoUpdateMessage : AbsCRoomMessage(11473) {

    var bokeImg: String = ""

    var exp: Int = 0

    var expTotal: Int = 0

    var produceShitTime: Long = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18693)
        super.parseData(data)
        level = data.getIntValue("level")
        exp = data.getIntValue("exp")
        expTotal = data.getIntValue("expTotal")
        bokeImg = data.getString("bokeImg")
        produceShitTime = data.getLongValue("produceShitTime")
        AppMethodBeat.o(18693)
    }

    override fun needFilter(): Boolean = true
}
