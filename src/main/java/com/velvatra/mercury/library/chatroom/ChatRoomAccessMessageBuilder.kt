/*
 * Builds the AccessMessage frames that the chat-room client sends to join a room, leave it, post
 * to it and signal in it. Every builder sets the same type and subType and chooses the command
 * through flags. Join and leave put the room id in a JSON body. Send and signal instead put the
 * room id and an ack flag in a CHATROOM header, and carry the caller's bytes as the body. The two
 * send builders also run the message through VersionPolicy with the current tunnel when there is
 * one.
 */
package com.velvatra.mercury.library.chatroom

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.chatroom.model.ChatRoomMessageModel
import com.velvatra.mercury.library.tunnel.policy.VersionPolicy
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.domain.Header
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum

object ChatRoomAccessMessageBuilder {

    fun buildEnterMessage(roomId: String, uid: String, appId: String, ext: String): AccessMessage {
        AppMethodBeat.i(28669);
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_CHATROOM_JOIN.command
        message.subType = 4
        message.headers = ArrayList()
        // The body is a JSON object with lower-case keys "roomid", "uid", "appid" and "ext",
        // turned into bytes as UTF-8, Kotlin's default charset for toByteArray.
        message.body = JSON.toJSONString(JSONObject().apply {
            put("roomid", roomId)
            put("uid", uid)
            put("appid",appId)
            put("ext",ext)
        }).toByteArray()
        AppMethodBeat.o(28669);
        return message
    }

    fun buildLeaveMessage(roomId: String): AccessMessage {
        AppMethodBeat.i(28670);
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_CHATROOM_LEAVE.command
        message.subType = 4
        message.headers = ArrayList()
        // Leave carries only the room id; uid, app id and ext are not sent.
        message.body = JSON.toJSONString(JSONObject().apply {
            put("roomid", roomId)
        }).toByteArray()
        AppMethodBeat.o(28670);
        return message
    }

    fun buildSendMessage(model: ChatRoomMessageModel): AccessMessage {
        AppMethodBeat.i(28671);
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_CHATROOM_SEND.command
        message.subType = 4
        // The ack flag is written as a number, so a model with roomId "r1" and isAck true gives
        // the header value {"roomid":"r1","ack":1}.
        message.headers = mutableListOf(Header(NextHeaderEnum.CHATROOM, JSON.toJSONString(JSONObject().apply {
            put("roomid", model.roomId)
            put("ack", if (model.isAck) 1 else 0)
        })))
        // The model's bytes are attached as they are, with no JSON wrapping.
        message.body = model.body
        // When ChatRoom.tunnel is null, VersionPolicy is skipped and the message is returned
        // unprocessed.
        ChatRoom.tunnel?.also {
            VersionPolicy.process(message, it)
        }
        AppMethodBeat.o(28671);
        return message
    }

    /**
     * Matches buildSendMessage except for the CLIENT_CHATROOM_SEND_SIGNAL command.
     */
    fun buildSendSignalMessage(model: ChatRoomMessageModel): AccessMessage {
        AppMethodBeat.i(28673);
        val message = AccessMessage()
        message.type = 245
        message.flags = CommandEnum.CLIENT_CHATROOM_SEND_SIGNAL.command
        message.subType = 4
        message.headers = mutableListOf(Header(NextHeaderEnum.CHATROOM, JSON.toJSONString(JSONObject().apply {
            put("roomid", model.roomId)
            put("ack", if (model.isAck) 1 else 0)
        })))
        message.body = model.body
        ChatRoom.tunnel?.also {
            VersionPolicy.process(message, it)
        }
        AppMethodBeat.o(28673);
        return message
    }
}
