package com.velvatra.mercury.library.tunnel.policy

import com.velvatra.mercury.library.tunnel.Tunnel
import com.velvatra.platform.mercury.common.domain.AccessMessage

/**
 * Fits an outgoing frame to what the server said in its handshake: from server version 1 on,
 * bodies over COMPRESS_THRESHOLD bytes go deflated.
 */
object VersionPolicy {
    const val COMPRESS_THRESHOLD = 512

    fun process(message: AccessMessage, tunnel: Tunnel) {
        val body = message.body ?: return
        if (tunnel.serverVersion >= 1 && body.size > COMPRESS_THRESHOLD) {
            message.compress()
        }
    }
}
