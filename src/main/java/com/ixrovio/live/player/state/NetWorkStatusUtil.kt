/*
 * Keeps one process-wide list of connectivity listeners and registers a single system watcher when
 * the first listener arrives. On API 21 and above the watcher is a ConnectivityManager network
 * callback, which is the default-network callback on 24 and above; below 21 it is a broadcast
 * receiver. Every watcher event goes through notifyNetStatusChange, which posts it to the main
 * looper and calls a copy of the listener list there. Removing the last listener unregisters the
 * watcher, drops pending posts and nulls all shared fields, so the next addListener starts again
 * from scratch.
 */
package com.ixrovio.live.player.state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcelable

import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

/**
 * 网络状态监听工具类
 */
object NetWorkStatusUtil {
    private val TAG = NetWorkStatusUtil::class.java.simpleName
    /**
     * Null while no one listens: the first addListener creates it, and removeListener sets it back
     * to null when it empties, which also triggers teardown of the watcher.
     */
    private var listeners: MutableList<NetWorkStatusListener>? = null
    private var networkCallback: NetworkCallbackImpl? = null
    private var receiver: NetWorkChangReceiver? = null
    private var connectivityManager: ConnectivityManager? = null
    private var handler: Handler? = null

    /**
     * Adding the same listener twice leaves one entry. The system watcher is registered only once:
     * only the first call on each API path registers it, and later calls just report the current
     * state to the new listener.
     */
    fun addListener(listener: NetWorkStatusListener) {
        val listeners = listeners ?: ArrayList<NetWorkStatusListener>().apply {
            listeners = this
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        val instance = EnvironmentService.getInstance()
        val context = instance.getContext()
        if (Build.VERSION.SDK_INT >= 21) {
            if (networkCallback == null) {
                // On first registration the listener hears now only when the network is down, so
                // this always passes false; an up network is left to the callback's own events.
                if (!isNetworkAvailable(context)) {
                    listener.onNetStatusChange(isNetworkAvailable(context))
                }
                networkCallback = NetworkCallbackImpl()
                val req: NetworkRequest = NetworkRequest.Builder().build()
                connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // On 24+ only the system default network is followed; on 21–23 a request built
                // with no extra settings is used.
                if (Build.VERSION.SDK_INT >= 24) {
                    connectivityManager?.registerDefaultNetworkCallback(networkCallback!!)
                } else {
                    connectivityManager?.registerNetworkCallback(req, networkCallback!!)
                }
            } else {
                listener.onNetStatusChange(isNetworkAvailable(context))
            }
        } else if (receiver == null) {
            receiver = NetWorkChangReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context?.registerReceiver(receiver, intentFilter)
        } else {
            listener.onNetStatusChange(isNetworkAvailable(context))
        }
    }

    /**
     * Teardown runs only when this removal leaves the list empty. An IllegalArgumentException from
     * unregisterReceiver is caught and logged.
     */
    fun removeListener(listener: NetWorkStatusListener?) {
        listeners?.remove(listener)
        if (listeners != null && listeners!!.size == 0) {
            listeners = null
            if (receiver != null) {
                try {
                    EnvironmentService.getInstance().getContext()?.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                    LogUtil.e(TAG, e.message)
                }
            }
            if (Build.VERSION.SDK_INT >= 21 && networkCallback != null && connectivityManager != null) {
                connectivityManager!!.unregisterNetworkCallback(networkCallback!!)
            }
            if (handler != null) {
                // Clears queued notifications, so none run after the last listener is removed.
                handler!!.removeCallbacksAndMessages(null)
            }
            receiver = null
            networkCallback = null
            connectivityManager = null
            handler = null
        }
    }

    /**
     * 网络状态监听
     */
    interface NetWorkStatusListener {
        /**
         * 网络状态变化
         */
        fun onNetStatusChange(isConnected: Boolean, type: NetworkCapabilities? = null)
    }

    /**
     * Returns false for a null context or when there is no active network. It reports isAvailable
     * of the active network, not whether it is connected.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context != null) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivityManager.activeNetworkInfo
            if (info != null) {
                return info.isAvailable
            }
        }
        return false
    }

    /**
     * The Handler is created on the first event and bound to the main looper, so listeners always
     * run on the main thread. Inside the post the list is checked again because removeListener may
     * have nulled it before the post runs. Iterating a toList copy lets a listener remove itself
     * during its callback.
     */
    private fun notifyNetStatusChange(isConnected: Boolean, type: NetworkCapabilities? = null) {
        when {
            handler == null -> let { handler = Handler(Looper.getMainLooper()) }
        }

        handler?.post {
            if (!isCollectionEmpty(listeners)) {
                for (listener in listeners!!.toList()) {
                    listener.onNetStatusChange(isConnected, type)
                }
            }
        }
    }

    fun isCollectionEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }


    /**
     * onAvailable and onLost send plain true or false without capabilities. onCapabilitiesChanged
     * sends true with the capabilities only when the network is validated; an unvalidated change
     * sends nothing.
     */
    private class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            LogUtil.info(TAG, "网络连接了")
            notifyNetStatusChange(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            LogUtil.info(TAG, "网络断开了")
            notifyNetStatusChange(false)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtil.info(TAG, "wifi网络已连接")
                } else {
                    LogUtil.info(TAG, "移动网络已连接")
                }
                notifyNetStatusChange(true, networkCapabilities)
            }
        }
    }

    /**
     * Wi-Fi actions are registered but reach only the log line; only CONNECTIVITY_ACTION notifies.
     * A state of CONNECTED that is also available gives true, and any other state gives false. An
     * intent without the networkInfo extra is ignored.
     */
    private class NetWorkChangReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtil.info(TAG, "NetWorkStatusUtil action:" + intent.action)
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val networkInfo = intent.getParcelableExtra<Parcelable>("networkInfo") as NetworkInfo?
                if (networkInfo != null) {
                    LogUtil.info("NetWorkStatusUtil NetworkInfo:$networkInfo")
                    if (NetworkInfo.State.CONNECTED == networkInfo.state && networkInfo.isAvailable) {
                        LogUtil.info("TAG", describeNetworkType(networkInfo.type) + "连上")
                        notifyNetStatusChange(true)
                    } else {
                        LogUtil.info("TAG", describeNetworkType(networkInfo.type) + "断开")
                        notifyNetStatusChange(false)
                    }
                }
            }
        }

        /**
         * Gives a label only for mobile and Wi-Fi types and an empty string otherwise; it is used
         * only in log text.
         */
        private fun describeNetworkType(type: Int): String {
            return if (type == ConnectivityManager.TYPE_MOBILE) {
                "3G网络数据"
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                "WIFI网络"
            } else {
                ""
            }
        }
    }
}
