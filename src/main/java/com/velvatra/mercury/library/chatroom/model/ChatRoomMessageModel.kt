package com.velvatra.mercury.library.chatroom.model

/**
 * A chat room message or signal: its body, the room, whether the receiver must ack, and extras.
 */
class ChatRoomMessageModel(
    val body: ByteArray,
    val roomId: String,
    val isAck: Boolean = false,
    val ext: Map<String, Any>? = null
)
