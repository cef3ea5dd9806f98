/*
 * Holds process-wide settings shared by the tunnels: the channel type codes and their log names,
 * the log callbacks, an enabled flag whose changes are pushed to the main and white-board tunnels,
 * and a network check. The check reads connectivityManager, which must be set first.
 */
package com.velvatra.mercury.library

import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.core.Mercury
import com.velvatra.mercury.library.tunnel.util.AccessMessageBuilder
import com.velvatra.mercury.library.whiteboard.WhiteBoard
import java.util.ArrayList
import kotlin.Triple

object Common {
    const val TYPE_MAIN = 0
    const val TYPE_WHITE_BOARD = 1
    const val TYPE_CHAT_ROOM = 2

    var logCallback: ((Int, String) -> Unit)? = null
    var logBatchCallback: ((Int, ArrayList<Triple<Long, String, Throwable?>>) -> Unit)? = null

    var isEnabled: Boolean = false
        set(value) {
            AppMethodBeat.i(28606)
            // The field is stored before sending, and the tunnels get the negated flag: setting
            // true sends createAppState(false).
            field = value
            // Tell both open tunnels about the new app state
            Mercury.tunnel?.send(AccessMessageBuilder.createAppState(!value))
            WhiteBoard.tunnel?.send(AccessMessageBuilder.createAppState(!value))
            AppMethodBeat.o(28606)
        }

    var connectivityManager: ConnectivityManager? = null

    fun isNetworkConnected(): Boolean {
        AppMethodBeat.i(28607)
        // Stays false when the manager or its list is null or empty; one CONNECTED entry is
        // enough.
        var connected = false
        connectivityManager?.allNetworkInfo?.forEach {
            if (it.state == NetworkInfo.State.CONNECTED) {
                connected = true
            }
        }
        AppMethodBeat.o(28607)
        return connected
    }

    fun typeToName(type: Int): String {
        return when (type) {
            TYPE_MAIN -> "main"
            TYPE_WHITE_BOARD -> "white_board"
            TYPE_CHAT_ROOM -> "chat_room"
            else -> "unknown"
        }
    }
}
