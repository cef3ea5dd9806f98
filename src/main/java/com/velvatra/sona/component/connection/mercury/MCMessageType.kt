package com.velvatra.sona.component.connection.mercury

/**
 * Kind of a Mercury message: custom carries a room message, command a change of the room.
 */
enum class MCMessageType {
    custom, command
}
