package com.velvatra.mercury.library.tunnel.log

import com.velvatra.mercury.library.tunnel.Tunnel

/**
 * Writes a tunnel's log lines to the tunnel's log listener.
 */
object TunnelLogger {
    fun log(tunnel: Tunnel, message: String) {
        tunnel.log(message)
    }
}
