/*
 * Watches connectivity and passes connected or disconnected events to registered listeners. The
 * first addListener registers a single system hook. On API 21 and up this is a NetworkCallback,
 * using the default-network variant from API 24. Older releases use a broadcast receiver. Both
 * hooks end in notifyListeners, which walks the shared listener list. When removeListener empties
 * that list, the hook, the manager reference and the list are all released, so the next
 * addListener registers again.
 */
package com.velvatra.sonalive.util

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
import java.util.concurrent.CopyOnWriteArrayList

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

object NetWorkStatusUtil {
    private val TAG = this.javaClass.simpleName

    /**
     * Created lazily by addListener and set back to null when removeListener empties it. While it
     * is null, notifyListeners does nothing.
     */
    private var listeners: MutableList<NetWorkStatusListener?>? = null
    private var netChangeReceiver: NetWorkChangReceiver? = null
    private var networkCallback: NetworkCallbackImpl? = null
    private var connectivityManager: ConnectivityManager? = null
    private var handler: Handler? = null

    /**
     * Registered only below API 21. The filter also includes Wi-Fi actions, but only
     * CONNECTIVITY_ACTION leads to a notification.
     */
    private class NetWorkChangReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            AppMethodBeat.i(37950)
            LogUtil.info(TAG, "NetWorkStatusUtil action:" + intent.action)
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                // 获取网络信息

                val info = intent
                        .getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
                // If the intent has no NetworkInfo extra, the event is logged and listeners are
                // not told.
                if (info != null) {
                    LogUtil.info("NetWorkStatusUtil NetworkInfo:$info")
                    // Connected needs both the CONNECTED state and isAvailable. Any other state,
                    // such as connecting, is reported as disconnected.
                    if (NetworkInfo.State.CONNECTED == info.state
                            && info.isAvailable) {
                        // 判断网络是否可用
                        LogUtil.info("TAG", getNetworkTypeName(info.type)
                                + "连上")
                        notifyListeners(true)
                    } else {
                        LogUtil.info("TAG", getNetworkTypeName(info.type)
                                + "断开")
                        notifyListeners(false)
                    }
                }
            }
            AppMethodBeat.o(37950)
        }

        private fun getNetworkTypeName(type: Int): String {
            if (type == ConnectivityManager.TYPE_WIFI) { // wifi网络
                return "WIFI网络"
            } else if (type == ConnectivityManager.TYPE_MOBILE) { // 手机网络
                return "3G网络数据"
            }
            return ""
        }

    }

    interface NetWorkStatusListener {
        fun onNetworkStatusChanged(connected: Boolean)
    }

    fun addListener(listener: NetWorkStatusListener) {
        AppMethodBeat.i(37966)
        if (listeners == null) {
            listeners = CopyOnWriteArrayList<NetWorkStatusListener?>()
        }
        // A listener that is already present is not added twice, but it still receives the state
        // report below.
        if (!listeners!!.contains(listener)) {
            listeners!!.add(listener)
        }
        val context = EnvironmentService.getInstance().context
        // Only one hook is created: the null checks on networkCallback and netChangeReceiver make
        // later calls skip registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (networkCallback == null) {
                // A registered callback calls onAvailable for a network that is already up, so
                // only the offline state needs reporting now.
                if (!isNetworkAvailable(context)) {
                    listener.onNetworkStatusChanged(isNetworkAvailable(context))
                }
                networkCallback = NetworkCallbackImpl()
                val request = NetworkRequest.Builder().build()
                connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // If registration throws, the exception is only logged and networkCallback
                    // stays set. Later calls then take the report-current-state branch.
                    try {
                        connectivityManager?.registerDefaultNetworkCallback(networkCallback!!)
                    } catch (e: SecurityException) {
                        LogUtil.d(TAG, e.toString())
                    }
                } else {
                    connectivityManager?.registerNetworkCallback(request, networkCallback!!)
                }
            } else {
                // Later listeners get the current state at once, because the hook only reports
                // changes.
                listener.onNetworkStatusChanged(isNetworkAvailable(context))
            }
        } else if (netChangeReceiver == null) {
            netChangeReceiver = NetWorkChangReceiver()
            val mFilter = IntentFilter()
            mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context?.registerReceiver(netChangeReceiver, mFilter)
        } else {
            listener.onNetworkStatusChanged(isNetworkAvailable(context))
        }
        AppMethodBeat.o(37966)
    }

    fun removeListener(listener: NetWorkStatusListener?) {
        AppMethodBeat.i(37968)
        listeners?.remove(listener)
        // Cleanup runs only when this removal empties the list. A list that is already null
        // compares unequal to 0 and is left alone.
        if (listeners?.size == 0) {
            listeners = null
            if (netChangeReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. That case is logged here.
                try {
                    EnvironmentService.getInstance().context?.unregisterReceiver(netChangeReceiver)
                } catch (e: IllegalArgumentException) {
                    LogUtil.e(TAG, e.message)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                networkCallback?.let {
                    connectivityManager?.unregisterNetworkCallback(it)
                }
            }
            handler?.removeCallbacksAndMessages(null)
            netChangeReceiver = null
            networkCallback = null
            connectivityManager = null
            handler = null
        }
        AppMethodBeat.o(37968)
    }

    /**
     * onAvailable and onLost drive the notifications. onCapabilitiesChanged only logs whether a
     * validated network uses Wi-Fi or another transport.
     */
    private class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            AppMethodBeat.i(37954)
            super.onAvailable(network)
            LogUtil.info(TAG, "网络连接了")
            notifyListeners(true)
            AppMethodBeat.o(37954)
        }

        override fun onLost(network: Network) {
            AppMethodBeat.i(37956)
            super.onLost(network)
            LogUtil.info(TAG, "网络断开了")
            notifyListeners(false)
            AppMethodBeat.o(37956)
        }

        override fun onCapabilitiesChanged(network: Network,
                                           networkCapabilities: NetworkCapabilities) {
            AppMethodBeat.i(37958)
            super.onCapabilitiesChanged(network, networkCapabilities)
            if (networkCapabilities.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtil.info(TAG, "wifi网络已连接")
                } else {
                    LogUtil.info(TAG, "移动网络已连接")
                }
            }
            AppMethodBeat.o(37958)
        }
    }

    /**
     * Reads the active network's isAvailable. A null context or no active network gives false.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        AppMethodBeat.i(37969)
        if (context != null) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // 获取NetworkInfo对象
            val networkInfo = cm.activeNetworkInfo

            if (networkInfo != null) {
                val isAvailable = networkInfo.isAvailable
                // Closes the trace pair before the early return so that every i call has a
                // matching o.
                AppMethodBeat.o(37969)
                return isAvailable
            }
        }
        AppMethodBeat.o(37969)
        return false
    }

    /**
     * The list is iterated as a snapshot, so listeners may be added or removed meanwhile.
     */
    private fun notifyListeners(connected: Boolean) {
        AppMethodBeat.i(37970)
        listeners?.apply {
            for (l in this) {
                l?.onNetworkStatusChanged(connected)
            }
        }
        AppMethodBeat.o(37970)
    }

}
