package com.velvatra.mercury.library.socket.model

/**
 * Whether a socket's channel is open.
 */
enum class SocketStatus {
    ACTIVE,
    INACTIVE
}
