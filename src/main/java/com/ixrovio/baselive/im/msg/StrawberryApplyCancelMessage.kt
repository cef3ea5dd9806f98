/*
 * Room message 11444 that reads the sender uid and a count on top of the base fields; needFilter
 * is always true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 取消报名活动统计消息
 */
class StrawberryApplyCancelMessage : AbsCRoomMessage(11444) {
    var count = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26041)
        super.parseData(data)
        uid = data.getString("uid")
        // getIntValue gives 0 when count is absent.
        count = data.getIntValue("count")
        AppMethodBeat.o(26041)
    }

    override fun needFilter() = true
}
