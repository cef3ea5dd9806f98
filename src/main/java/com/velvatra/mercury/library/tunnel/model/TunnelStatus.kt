package com.velvatra.mercury.library.tunnel.model

/**
 * The states of a tunnel, in the order a good connection goes through them.
 */
enum class TunnelStatus {
    IDLE,
    CONNECTING,
    CONNECTED,
    HANDSHAKE_SUCCESS,
    HANDSHAKE_FAIL,
    DISCONNECTED
}
