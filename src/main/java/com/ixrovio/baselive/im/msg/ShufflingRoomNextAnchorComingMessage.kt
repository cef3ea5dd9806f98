/*
 * Handles room message type 11477. It copies the incoming user's uid, username and avatar, and
 * keeps the raw payload for other keys.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class ShufflingRoomNextAnchorComingMessage : AbsCRoomMessage(11477) {
    var data: JSONObject? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25962)
        super.parseData(data)
        uid = data.getString("uid")
        username = data.getString("username")
        avatar = data.getString("avatar")
        // The parameter shadows the property, so "this." is needed to store the payload.
        this.data = data
        AppMethodBeat.o(25962)
    }

    override fun needFilter() = true
}
