/*
 * Adds the rebroadcast details on top of the commentator and broadcaster ids that
 * RebroadcastMessage reads.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse
import com.ixrovio.baselive.user.model.ReBroadcastInfo

class RebroadcastBeginMessage : RebroadcastMessage(11514) {

    var broadcastInfo: ReBroadcastInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25404)
        super.parseData(data)
        // The key holds a JSON string that is parsed into ReBroadcastInfo. When the key is
        // missing, broadcastInfo stays null.
        data.getString("broadcastInfo")?.let {
            broadcastInfo = parse(it, ReBroadcastInfo::class.java)
        }
        AppMethodBeat.o(25404)
    }
}
