/*
 * Tracks device connectivity and relays changes to registered listeners on the main thread. The
 * first addListener call registers one system hook: a ConnectivityManager.NetworkCallback on
 * Lollipop and later, or a broadcast receiver on older versions. Both hooks funnel into
 * notifyNetStatusChange, which posts to a main-looper Handler. The listener list, hook, manager
 * and handler are shared state in this object, and removeListener tears all of them down once the
 * last listener leaves, so the next addListener registers afresh. Listeners may receive repeated
 * connected notifications, because both onAvailable and validated capability changes report true.
 */
package com.ixrovio.lego.video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

object NetWorkStatusUtil {

    private val TAG = NetWorkStatusUtil::class.java.simpleName
    /**
     * Created on the first add and set back to null when it empties; the contains check means
     * adding the same listener twice keeps one entry.
     */
    private var listeners: MutableList<NetWorkStatusListener?>? = null


    private var netWorkChangReceiver: NetWorkChangReceiver? = null
    private var networkCallback: NetworkCallbackImpl? = null
    private var connectivityManager: ConnectivityManager? = null
    private var handler: Handler? = null

    fun addListener(listener: NetWorkStatusListener) {
        AppMethodBeat.i(20663)
        if (listeners == null) {
            listeners = ArrayList()
        }
        if (!listeners!!.contains(listener)) {
            listeners!!.add(listener)
        }

        val context = EnvironmentService.getInstance().context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On first registration the new listener is told at once only when the network is
            // down; an available network is reported by the callback's own onAvailable after
            // registration.
            if (networkCallback == null) {
                if (!isNetworkAvailable(context)) {
                    listener.onNetStatusChange(isNetworkAvailable(context))
                }
                networkCallback = NetworkCallbackImpl()
                val networkRequest = NetworkRequest.Builder().build()
                connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // From Nougat the callback follows only the default network; earlier it uses a
                // request with the builder's defaults, so onLost can fire for any matching
                // network, even while another is still up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connectivityManager?.registerDefaultNetworkCallback(networkCallback!!)
                } else {
                    connectivityManager?.registerNetworkCallback(networkRequest, networkCallback!!)
                }
            } else {
                // Later listeners get the current state immediately, called directly on the
                // caller's thread rather than through the handler.
                listener.onNetStatusChange(isNetworkAvailable(context))
            }
        } else {
            // 5.0版本以下
            if (netWorkChangReceiver == null) {
                netWorkChangReceiver = NetWorkChangReceiver()
                // Of the three actions, onReceive acts only on the connectivity action; the two
                // Wi-Fi actions are only logged.
                val filter = IntentFilter()
                filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
                filter.addAction("android.net.wifi.STATE_CHANGE")
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                context?.registerReceiver(netWorkChangReceiver, filter)
            } else {
                listener.onNetStatusChange(isNetworkAvailable(context))
            }
        }
        AppMethodBeat.o(20663)
    }


    fun removeListener(listener: NetWorkStatusListener?) {
        AppMethodBeat.i(20665)
        listeners?.remove(listener)
        // Teardown runs only when the list has just emptied; when the list is already null, size
        // is null and nothing is torn down.
        if (listeners?.size == 0) {
            listeners = null
            if (netWorkChangReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; it is logged rather than rethrown so the remaining fields are still
                // cleared.
                try {
                    val context = EnvironmentService.getInstance().context
                    context?.unregisterReceiver(netWorkChangReceiver)
                } catch (e: IllegalArgumentException) {
                    LogUtil.e(TAG, e.message)
                }

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (networkCallback != null) {
                    connectivityManager?.unregisterNetworkCallback(networkCallback!!)
                }
            }
            // Drops notifications still queued on the main thread, so none reach listeners after
            // teardown.
            handler?.removeCallbacksAndMessages(null)

            netWorkChangReceiver = null
            networkCallback = null
            connectivityManager = null
            handler = null
        }
        AppMethodBeat.o(20665)
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network;
     * otherwise it reports the active network's isAvailable flag.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        AppMethodBeat.i(20667)
        if (context != null) {
            // 得到连接管理器对象
            val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

            val activeNetworkInfo = connectivityManager
                    ?.activeNetworkInfo
            if (activeNetworkInfo != null) {
                val available = activeNetworkInfo.isAvailable
                AppMethodBeat.o(20667)
                return available
            }
        }
        AppMethodBeat.o(20667)
        return false
    }

    private fun notifyNetStatusChange(connected: Boolean, capabilities: NetworkCapabilities? = null) {
        AppMethodBeat.i(20669)
        // Created lazily; after teardown a fresh handler is made on the next notification.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Posting moves delivery to the main thread, whatever thread the system callback ran on.
        handler?.post {
            AppMethodBeat.i(20657)
            if (!EmptyUtil.isCollectionEmpty(listeners)) {
                // Iterating a copy lets a listener add or remove listeners during dispatch without
                // disturbing the loop.
                for (listener in listeners!!.toList()) {
                    listener!!.onNetStatusChange(connected, capabilities)
                }
            }
            AppMethodBeat.o(20657)
        }
        AppMethodBeat.o(20669)
    }

    /**
     * 网络变化监听回调
     */
    interface NetWorkStatusListener {
        /**
         * 网络状态改变事件
         */
        fun onNetStatusChange(connected: Boolean, capabilities: NetworkCapabilities? = null)
    }

    private class NetWorkChangReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            AppMethodBeat.i(20646)
            LogUtil.i(TAG, "NetWorkStatusUtil action:" + intent.action)
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                val networkInfo = intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
                if (networkInfo != null) {
                    LogUtil.i("NetWorkStatusUtil NetworkInfo:$networkInfo")
                    // Connected requires state CONNECTED and an available network; any other
                    // state, such as connecting, is reported as disconnected.
                    if (NetworkInfo.State.CONNECTED == networkInfo.state && networkInfo.isAvailable) {
                        LogUtil.i("TAG", getNetworkTypeName(networkInfo.type) + "连上")
                        notifyNetStatusChange(true)
                    } else {
                        LogUtil.i("TAG", getNetworkTypeName(networkInfo.type) + "断开")
                        notifyNetStatusChange(false)
                    }
                }
            }
            AppMethodBeat.o(20646)
        }

        /**
         * The name only feeds log messages; types other than mobile and Wi-Fi get no label.
         */
        private fun getNetworkTypeName(type: Int): String {
            when (type) {
                ConnectivityManager.TYPE_MOBILE -> return "3G网络数据"
                ConnectivityManager.TYPE_WIFI -> return "WIFI网络"
                else ->
                    return ""
            }
        }
    }

    private class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        //网络可用的回调
        override fun onAvailable(network: Network) {
            AppMethodBeat.i(20651)
            super.onAvailable(network)
            LogUtil.i(TAG, "网络连接了")
            notifyNetStatusChange(true)
            AppMethodBeat.o(20651)
        }

        //网络丢失的回调
        override fun onLost(network: Network) {
            AppMethodBeat.i(20652)
            super.onLost(network)
            LogUtil.i(TAG, "网络断开了")
            notifyNetStatusChange(false)
            AppMethodBeat.o(20652)
        }

        //第一次连接成功，网络状态发生变化.如：2g/3g/wifi
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            AppMethodBeat.i(20654)
            super.onCapabilitiesChanged(network, networkCapabilities)
            // Only validated networks are reported, and their capabilities are passed along so
            // listeners can tell Wi-Fi from cellular; unvalidated changes produce no notification.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtil.i(TAG, "wifi网络已连接")
                } else {
                    LogUtil.i(TAG, "移动网络已连接")
                }
                notifyNetStatusChange(true, networkCapabilities)
            }
            AppMethodBeat.o(20654)
        }
    }
}
