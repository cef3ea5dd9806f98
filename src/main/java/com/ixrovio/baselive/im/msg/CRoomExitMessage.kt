package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * 离开直播间, RoomEvent = 11468: the user whose queued enter effects are dropped.
 */
class CRoomExitMessage : AbsCRoomMessage(11468) {

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
    }

    override fun needFilter() = true
}
