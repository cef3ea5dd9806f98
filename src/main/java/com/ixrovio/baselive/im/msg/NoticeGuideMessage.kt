/*
 * Stores the raw payload in data after the parent parse, leaving field reads to consumers;
 * needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NoticeGuideMessage:AbsCRoomMessage(10207) {

    var data: JSONObject? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(24949) //.method.in
        super.parseData(data)

        this.data = data
        AppMethodBeat.o(24949) //.method.out
    }

    override fun needFilter() = true
}
