/*
 * Holds one count, needGetRewardCount, read from JSON after the base fields. A missing key leaves
 * it 0 through getIntValue, and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class AnchorTaskTipMessage : AbsCRoomMessage(10296) {
    var needGetRewardCount: Int = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18678)
        super.parseData(data)
        needGetRewardCount = data.getIntValue("needGetRewardCount")
        AppMethodBeat.o(18678)

    }

    override fun needFilter(): Boolean = true
}
