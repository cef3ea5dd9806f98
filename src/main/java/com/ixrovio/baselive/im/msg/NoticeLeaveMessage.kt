/*
 * Holds the raw payload in data once the parent parse has run, for consumers to read; needFilter
 * always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NoticeLeaveMessage:AbsCRoomMessage(10202) {

    var data: JSONObject? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(24950) //.method.in
        super.parseData(data)

        this.data = data
        AppMethodBeat.o(24950) //.method.out
    }

    override fun needFilter() = true
}
