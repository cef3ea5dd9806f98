package com.velvatra.mercury.library.core

import android.os.Build
import com.velvatra.platform.mercury.common.util.Constant

/**
 * The gateway address and client identity that every tunnel handshakes with; the app's Mercury
 * init (MercuryInit) sets the address, from the JVM property "mercury.gateway", before Mercury.start.
 */
object Config {
    var host: String? = null
    var port: Int = 0
    var appId: Int = 0
    var appVersion: String = ""
    var deviceId: String = ""
    var uid: String = ""

    /**
     * Set by Mercury.stop: the tunnels do not reconnect while it holds.
     */
    @Volatile
    var isStopped: Boolean = false
        private set

    fun setStopped(stopped: Boolean) {
        isStopped = stopped
    }

    fun handshakeParams(): Map<String, Any> = mapOf(
        Constant.KEY_D to deviceId,
        Constant.KEY_P to "android",
        Constant.KEY_A to appId,
        Constant.KEY_BD to (Build.BRAND ?: ""),
        Constant.KEY_SV to Build.VERSION.RELEASE,
        Constant.KEY_AV to appVersion,
        Constant.KEY_U to uid
    )
}
