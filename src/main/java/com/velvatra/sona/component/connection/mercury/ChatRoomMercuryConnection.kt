package com.velvatra.sona.component.connection.mercury

import com.velvatra.mercury.library.chatroom.ChatRoomInterface
import com.velvatra.mercury.library.chatroom.model.ChatRoomMessageModel
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionError
import com.velvatra.sona.component.connection.netease.SessionTypeEnum
import com.velvatra.sona.data.ConnectSupplierEnum
import com.velvatra.sona.data.entity.UserData
import com.velvatra.sona.driver.RoomDriver

/**
 * The room's Mercury chat room: entered on connect and left on disconnect. Its messages and data
 * frames go to the dispatcher as custom MCMessages of the room; an enter answered with code 0
 * reports CONNECT_INIT_SUCCESS, any other code (or the library's timeout, -1) CONNECT_INIT_FAIL.
 */
class ChatRoomMercuryConnection(roomDriver: RoomDriver) : MercuryConnection(roomDriver) {
    private var chatRoom: ChatRoomInterface? = null

    override fun connect() {
        super.connect()
        val roomId = getRoomId(ConnectSupplierEnum.MERCURY.getValue())
        if (roomId.isNullOrEmpty()) {
            if (isActive()) dispatchMessage(ComponentMessage.CONNECT_INIT_FAIL, "Mercury进入聊天室参数错误")
            return
        }
        val room = ChatRoomInterface(acquire(UserData::class.java)?.uid ?: "").apply {
            onMessage = { model -> receiveMessage(MCMessage(model.roomId, MCMessageType.custom, model.body, model.isAck)) }
            onData = { id, data -> receiveMessage(MCMessage(id, MCMessageType.custom, data, false)) }
        }
        chatRoom = room
        ChatRoomInterface.register(roomId, room)
        room.enterChatRoom(roomId, "") { code, desc ->
            if (!isActive()) return@enterChatRoom
            if (code == 0) {
                dispatchMessage(ComponentMessage.CONNECT_INIT_SUCCESS, null)
            } else {
                dispatchMessage(ComponentMessage.CONNECT_INIT_FAIL, "Mercury进入聊天室失败（$code $desc）")
                dispatchMessage(ComponentMessage.ERROR_MSG, ConnectionError.connectionErrorCode)
            }
        }
    }

    override fun disconnect() {
        super.disconnect()
        val roomId = getRoomId(ConnectSupplierEnum.MERCURY.getValue())
        if (chatRoom != null && !roomId.isNullOrEmpty()) {
            chatRoom?.exitChatRoom(roomId) { _, _ -> }
            ChatRoomInterface.unregister(roomId)
        }
        chatRoom = null
    }

    override fun reconnect(imType: String) {
        disconnect()
        connect()
    }

    /** The library reports no send result, so success is reported once the message is handed on. */
    override fun sendMessage(message: String, callback: ComponentCallback?) {
        val room = chatRoom
        val roomId = getRoomId(ConnectSupplierEnum.MERCURY.getValue())
        if (room == null || roomId.isNullOrEmpty()) {
            callback?.onFailure(50012, "发送失败")
            return
        }
        room.sendMessage(ChatRoomMessageModel(message.toByteArray(), roomId)) { }
        callback?.onSuccess()
    }

    override fun getSessionType(): SessionTypeEnum? = SessionTypeEnum.CHATROOM
}
