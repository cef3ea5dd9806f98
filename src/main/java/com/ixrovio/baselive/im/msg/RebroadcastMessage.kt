/*
 * Base class for rebroadcast messages. Subclasses pass their type code and call super.parseData,
 * which reads the commentator and broadcaster ids before they read their own keys.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

open class RebroadcastMessage(type: Int) : AbsCRoomMessage(type) {

    /**解说人uid*/
    var commentatorUid: String? = ""

    /**转播主播uid*/
    var broadcastUid: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25407)
        super.parseData(data)
        commentatorUid = data.getString("commentatorUid")
        broadcastUid = data.getString("broadcastUid")
        AppMethodBeat.o(25407)
    }

    /**
     * Returns true for every subclass that does not override it.
     */
    override fun needFilter(): Boolean {
        return true
    }
}
