/*
 * Keeps one shared connectivity watcher for the app and passes its changes on to registered
 * listeners on the main thread. addListener creates the watcher only when none exists: a
 * ConnectivityManager.NetworkCallback on Lollipop and later (the default-network callback from N),
 * or a BroadcastReceiver for connectivity broadcasts on older releases. Once a watcher exists,
 * each new listener is instead told the current state at once. Both kinds of watcher feed
 * notifyNetStatusChange, which posts to a main-looper Handler and walks a copy of the listener
 * list. removeListener tears everything down, pending posts included, once the last listener
 * leaves, so later adds start over.
 */
package com.ixrovio.basemoments.util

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

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

object NetWorkStatusUtil {
    private val TAG = NetWorkStatusUtil::class.java.simpleName

    /**
     * Null stands for "no listeners". removeListener sets it back to null when it empties, and the
     * next addListener creates it again.
     */
    private var listeners: MutableList<NetWorkStatusListener?>? = null
    private var receiver: NetWorkChangReceiver? = null
    private var connectivityManager: ConnectivityManager? = null
    /**
     * A null value doubles as the "no callback registered yet" flag that addListener checks.
     */
    private var networkCallback: NetworkCallbackImpl? = null
    private var handler: Handler? = null

    fun addListener(listener: NetWorkStatusListener) {
        AppMethodBeat.i(7703)
        if (null == listeners) {
            listeners = ArrayList()
        }
        if (!listeners!!.contains(listener)) {
            listeners!!.add(listener)
        }
        val context = EnvironmentService.getInstance().context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null == networkCallback) {
                // On first registration the listener is told directly only when the network is
                // down. When it is up, the newly registered callback's onAvailable reports it.
                if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                    // This call runs synchronously on the caller's thread, unlike
                    // notifyNetStatusChange, which always posts to the main looper.
                    listener.onNetStatusChange(NetWorkStatusUtil.isNetworkAvailable(context))
                }
                networkCallback = NetworkCallbackImpl()
                // A request with default capabilities, used only by the pre-N branch below.
                val request: NetworkRequest = NetworkRequest.Builder().build()
                connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N only default-network changes arrive. Before N, every network matching
                    // the request fires its own onAvailable and onLost.
                    connectivityManager?.registerDefaultNetworkCallback(networkCallback!!)
                } else {
                    connectivityManager?.registerNetworkCallback(request, networkCallback!!)
                }
            } else {
                // Each listener added after the callback exists gets the current state
                // synchronously, whether it is up or down.
                listener.onNetStatusChange(NetWorkStatusUtil.isNetworkAvailable(context))
            }
        } else {
            if (null == receiver) {
                receiver = NetWorkChangReceiver()
                val filter = IntentFilter()
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                context?.registerReceiver(receiver, filter)
            } else {
                listener.onNetStatusChange(NetWorkStatusUtil.isNetworkAvailable(context))
            }
        }
        AppMethodBeat.o(7703)
    }

    fun removeListener(listener: NetWorkStatusListener?) {
        AppMethodBeat.i(7706)
        listeners?.remove(listener)
        if (listeners != null && listeners!!.size == 0) {
            listeners = null
            if (null != receiver) {
                try {
                    EnvironmentService.getInstance().context?.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                    LogUtil.e(TAG, e.message)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != networkCallback && null != connectivityManager) {
                    connectivityManager?.unregisterNetworkCallback(networkCallback!!)
                }
            }
            if (handler != null) {
                // Drops notifications that were posted but not yet run, so no listener is called
                // after teardown.
                handler?.removeCallbacksAndMessages(null)
            }
            // Clearing these makes the next addListener register a fresh watcher from scratch.
            receiver = null
            networkCallback = null
            connectivityManager = null
            handler = null
        }
        AppMethodBeat.o(7706)
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * NetworkInfo.isAvailable, which is not the validated-connectivity check used in
     * onCapabilitiesChanged.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        AppMethodBeat.i(7707)
        if (context != null) {
            val mgr =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = mgr.activeNetworkInfo
            if (networkInfo != null) {
                val avail = networkInfo.isAvailable
                AppMethodBeat.o(7707)
                return avail
            }
        }
        AppMethodBeat.o(7707)
        return false
    }

    /**
     * networkCapabilities stays null for onAvailable, onLost and the receiver, and is filled only
     * from onCapabilitiesChanged. The Handler is created on the first notification.
     */
    private fun notifyNetStatusChange(isEnable: Boolean, networkCapabilities: NetworkCapabilities? = null) {
        AppMethodBeat.i(7709)
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // 在主线程回调所有监听者
        handler?.post {
            AppMethodBeat.i(7701)
            if (!EmptyUtil.isCollectionEmpty(listeners)) {
                // Iterating a copy lets a listener add or remove listeners inside its callback
                // without a ConcurrentModificationException.
                for (listener in listeners!!.toList()) {
                    // The list only ever receives the non-null listeners passed to addListener, so
                    // the assertion holds.
                    listener!!.onNetStatusChange(isEnable, networkCapabilities)
                }
            }
            AppMethodBeat.o(7701)
        }
        AppMethodBeat.o(7709)
    }

    /**
     * network is non-null only when the notification comes from a validated capability change.
     */
    interface NetWorkStatusListener {
        fun onNetStatusChange(isEnable: Boolean, network: NetworkCapabilities? = null)
    }


    private class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            AppMethodBeat.i(7697)
            super.onAvailable(network)
            LogUtil.i(TAG, "网络连接了")
            notifyNetStatusChange(true)
            AppMethodBeat.o(7697)
        }

        override fun onLost(network: Network) {
            AppMethodBeat.i(7698)
            super.onLost(network)
            LogUtil.i(TAG, "网络断开了")
            notifyNetStatusChange(false)
            AppMethodBeat.o(7698)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            AppMethodBeat.i(7700)
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Capability changes without validation are ignored. A validated network can report
            // true again on each capability change, after onAvailable has already reported true.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtil.i(TAG, "wifi网络已连接")
                } else {
                    LogUtil.i(TAG, "移动网络已连接")
                }

                notifyNetStatusChange(true, networkCapabilities)
            }
            AppMethodBeat.o(7700)
        }

    }

    /**
     * 监听网络变化
     */
    private class NetWorkChangReceiver : BroadcastReceiver() {
        /**
         * The filter also includes the two Wi-Fi actions, but only CONNECTIVITY_ACTION is handled.
         * The others are logged and dropped.
         */
        override fun onReceive(context: Context, intent: Intent) {
            AppMethodBeat.i(7692)
            LogUtil.i(TAG, "NetWorkStatusUtil action:" + intent.action)
            //当网络发生改变的时候执行操作
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                //获取联网状态的NetworkInfo对象
                val networkInfo = intent
                        .getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
                if (null != networkInfo) {
                    //如果当前的网络连接成功并且网络连接可用
                    LogUtil.i("NetWorkStatusUtil NetworkInfo:$networkInfo")
                    // For example, state CONNECTED with isAvailable true notifies true, while
                    // CONNECTING or DISCONNECTED notifies false.
                    if (NetworkInfo.State.CONNECTED == networkInfo.state && networkInfo.isAvailable) {
                        LogUtil.i("TAG", getNetworkTypeName(networkInfo.type) + "连上")
                        notifyNetStatusChange(true)
                    } else {
                        LogUtil.i("TAG", getNetworkTypeName(networkInfo.type) + "断开")
                        notifyNetStatusChange(false)
                    }
                }
            }
            AppMethodBeat.o(7692)
        }

        /**
         * Any type other than mobile or Wi-Fi gives an empty string, so the log line shows only
         * the suffix.
         */
        private fun getNetworkTypeName(type: Int): String {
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
