package com.velvatra.mercury.library.socket.log

import com.velvatra.mercury.library.socket.Socket

/**
 * Hands socket log lines to the socket's tunnel.
 */
object SocketLogger {
    fun log(socket: Socket, message: String) {
        socket.tunnel.log("$socket: $message")
    }
}
