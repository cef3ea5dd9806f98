package com.velvatra.sona.plugin.entity

/** A room message as handed to the connect plugin's observer. */
class MessageEntity(var type: MessageType, var content: String?) {
    enum class MessageType {
        TEXT, CUSTOM
    }
}
