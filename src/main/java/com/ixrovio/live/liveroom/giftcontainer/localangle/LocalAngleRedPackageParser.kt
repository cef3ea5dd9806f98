/*
 * Wraps a fastjson object in exactly one red-packet broadcast message, copying the sender and
 * receiver names, the gift icon and the room id.
 */
package com.ixrovio.live.liveroom.giftcontainer.localangle

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomRedPacketWorldMessage
import com.ixrovio.baselive.localangle.BaseLocalAngleMsgParser
import com.ixrovio.baselive.user.LiveUserManager

class LocalAngleRedPackageParser: BaseLocalAngleMsgParser<Any>() {

    override fun parse(data: Any): MutableList<AbsCRoomMessage> {
        return parseRedPacket(data as JSONObject)
    }

    fun parseRedPacket(data: JSONObject): MutableList<AbsCRoomMessage> {
        val message = CRoomRedPacketWorldMessage()
        message.username = data.getString("username")
        message.recUsername = data.getString("recUsername")
        message.giftIcon = data.getString("giftIcon")
        message.liveRoomId = data.getString("liveRoomId")
        // The uid comes from the logged-in user, not from the data, so every parsed message
        // carries the local user's id.
        message.uid = LiveUserManager.getInstance().uid
        return mutableListOf(message)
    }

}
