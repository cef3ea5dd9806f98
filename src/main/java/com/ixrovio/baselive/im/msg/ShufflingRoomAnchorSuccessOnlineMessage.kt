/*
 * Handles room message type 11478. It copies the sender's uid, username and avatar, and keeps the
 * whole payload.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

//上麦成功
class ShufflingRoomAnchorSuccessOnlineMessage : AbsCRoomMessage(11478) {
    var data: JSONObject? = null
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25953)
        super.parseData(data)
        uid = data.getString("uid")
        username = data.getString("username")
        avatar = data.getString("avatar")
        // "this." is required because the parameter shadows the property. Storing the raw object
        // lets readers reach keys beyond the three copied ones.
        this.data=data
        AppMethodBeat.o(25953)
    }

    override fun needFilter() = true
}
