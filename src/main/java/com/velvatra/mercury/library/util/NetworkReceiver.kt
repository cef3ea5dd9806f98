/*
 * Keeps one shared receiver for the platform connectivity broadcast and passes each event on to
 * callbacks stored by string key. Callers add keyed callbacks, register the receiver with a
 * context, and later unregister it. The companion's map is shared by all of these calls and is
 * read on each broadcast. Callbacks fire only when a broadcast arrives while an active network
 * reports itself connected.
 */
package com.velvatra.mercury.library.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.bx.soraka.trace.core.AppMethodBeat
import java.util.concurrent.ConcurrentHashMap

class NetworkReceiver : BroadcastReceiver() {

    companion object {
        private val networkReceiver: NetworkReceiver by lazy { NetworkReceiver() }
        /**
         * Keys are chosen by the caller. The concurrent map lets callbacks be added or removed
         * while onReceive is iterating over it.
         */
        private var listeners = ConcurrentHashMap<String, () -> Unit>()

        fun addListener(key: String, listener: () -> Unit) {
            AppMethodBeat.i(30803)
            // The first callback stored for a key wins. A later add with the same key is ignored
            // until that key is removed.
            if (!listeners.containsKey(key)) {
                listeners[key] = listener
            }
            AppMethodBeat.o(30803)
        }

        fun removeListener(key: String) {
            AppMethodBeat.i(30804)
            if (listeners.containsKey(key)) {
                listeners.remove(key)
            }
            AppMethodBeat.o(30804)
        }

        @Synchronized
        fun register(context: Context) {
            AppMethodBeat.i(30805)
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(networkReceiver, intentFilter)
            AppMethodBeat.o(30805)
        }

        fun unregister(context: Context) {
            AppMethodBeat.i(30806)
            context.unregisterReceiver(networkReceiver)
            AppMethodBeat.o(30806)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        AppMethodBeat.i(30807)
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                for (listener in listeners) {
                    listener.value.invoke()
                }
            }
        }
        AppMethodBeat.o(30807)
    }
}
