/*
 * Answers bridge calls from an H5 page about the device: network reachability, geolocation, device
 * and screen info, and shake watching. onPrepare adds the five action names to the event filter,
 * and handleEvent branches on the action to reply through the bridge context. Reachability and
 * geolocation go to H5Manager's device module. Device info is read from Build, the activity's
 * configuration and its window flags. One SensorManager is kept in a field; it is replaced on each
 * watch call and unregistered on clear, and it pushes shake events to the page.
 */
package com.velvatra.android.h5container.plugin.device

import android.content.res.Configuration
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.uihelper.StatusBarHelper
import com.velvatra.android.h5container.util.H5DisplayUtil
import com.velvatra.android.h5container.util.SensorManager
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData

/**
 * @description 设备dsbridge
 */
class DevicePlugin : H5SimplePlugin() {
    /**
     * Action strings sent by the H5 page; each one must match a branch in handleEvent and a name
     * added in onPrepare.
     */
    companion object {
        /*H5 jsapi*/
        const val ACTION_REACHABILITY = "device_reachability"
        const val ACTION_GET_DEVICE_GEO = "device_getGeoInfo"
        const val ACTION_GET_DEVICE_INFO = "device_getDeviceInfo"
        const val ACTION_WATCH_SHAKE = "device_watchShake"
        const val ACTION_CLEAR_SHAKE = "device_clearShake"
    }

    /**
     * Both fields are overwritten at the start of every handleEvent call, so they always hold the
     * most recent request.
     */
    private var h5BridgeContext: H5BridgeContext? = null
    private var h5Event: H5Event? = null
    /**
     * Stays null until the first watch call, and then holds the only shake listener this plugin
     * keeps alive.
     */
    private var sensorManager: SensorManager? = null

    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        h5BridgeContext = bridgeContext
        this.h5Event = h5Event
        when (h5Event.action) {
            ACTION_REACHABILITY -> {
                // With no device module, the page gets code -10001 and null data instead of a
                // status.
                if (H5Manager.getDeviceModule() == null) {
                    val data = ResponseData(-10001, "", null)
                    h5BridgeContext?.sendBridgeResult(h5Event, data)
                } else {
                    val status = H5Manager.getDeviceModule()?.getReachability()
                    val result = JSONObject()
                    result["status"] = status
                    val data = ResponseData(0, "", result)
                    h5BridgeContext?.sendBridgeResult(h5Event, data)
                }
            }
            ACTION_GET_DEVICE_GEO -> {
                // With no device module, the safe call skips the request and no result is sent.
                // Otherwise the reply comes from the callback, possibly later. It uses the
                // captured bridgeContext and h5Event parameters, not the fields, so a newer
                // request cannot redirect it.
                H5Manager.getDeviceModule()?.getGeoInfo { success, longitude, latitude, country, province, city, district, fullAddress ->
                    bridgeContext.sendBridgeResult(h5Event, ResponseData(0, "", JSONObject().apply {
                        put("success", success)
                        put("longitude", longitude)
                        put("latitude", latitude)
                        put("country", country)
                        put("province", province)
                        put("city", city)
                        put("district", district)
                        put("fullAddress", fullAddress)
                    }))
                }
            }
            ACTION_GET_DEVICE_INFO -> {
                val data = ResponseData(
                    0, "",
                    JSONObject().apply {
                        val context: FragmentActivity = h5Context.activity
                        put("phone", Build.MODEL)
                        put("os", "Android")
                        put("version", Build.VERSION.RELEASE)
                        put("safeAreaHeight", 34)
                        // Both bar heights come back in pixels and are converted to dp before they
                        // go to the page.
                        put(
                            "statusbarHeight",
                            H5DisplayUtil.pxToDp(
                                StatusBarHelper.getStatusBarHeight(
                                    h5Context.activity
                                )
                            )
                        )
                        put(
                            "navbarHeight",
                            H5DisplayUtil.pxToDp(
                                StatusBarHelper.getNavigationBarHeight(
                                    h5Context.activity
                                )
                            )
                        )

                        // Any orientation other than landscape or portrait leaves the
                        // "orientation" key out of the result.
                        when (context.resources.configuration.orientation) {
                            Configuration.ORIENTATION_LANDSCAPE -> {
                                put("orientation", "landscape")
                            }
                            Configuration.ORIENTATION_PORTRAIT -> {
                                put("orientation", "portrait")
                            }
                        }

                        put("fullscreen", true)

                        // The first branch matches only when FULLSCREEN is the sole flag set. The
                        // second matches whenever the LIGHT_STATUS_BAR bit is set, because OR-ing
                        // it in changes nothing. So FULLSCREEN|LIGHT_STATUS_BAR gives "dark", and
                        // a value of 0 falls to "light".
                        val statusBarType = when {
                            h5Context.activity.window.decorView.systemUiVisibility == View.SYSTEM_UI_FLAG_FULLSCREEN -> {
                                "hidden"
                            }
                            h5Context.activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == h5Context.activity.window.decorView.systemUiVisibility -> {
                                "dark"
                            }
                            h5Context.activity.window.decorView.systemUiVisibility == h5Context.activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR -> {
                                "light"
                            }
                            else -> {
                                "light"
                            }
                        }
                        put("statusBarType", statusBarType)

                        // Gives "default" only for a title bar that exists and is VISIBLE; a null,
                        // INVISIBLE or GONE bar gives "hidden".
                        val navBarType =
                            if (h5Context.titleBar != null) {
                                if (h5Context.titleBar?.visibility == View.VISIBLE) "default" else "hidden"
                            } else "hidden"

                        put("navBarType", navBarType)
                    }
                )
                h5BridgeContext?.sendBridgeResult(h5Event, data)
            }
            ACTION_WATCH_SHAKE -> {
                // Missing params come back as null and are passed to the SensorManager setters as
                // they are.
                val sensitivity = this.h5Event?.params?.getInteger("sensitivity")
                val frequency = this.h5Event?.params?.getInteger("frequency")
                val callbackDelay = this.h5Event?.params?.getInteger("callbackDelay")
                // Each watch call unregisters the previous SensorManager, then builds a new one
                // and replaces the field.
                sensorManager?.unregister()
                sensorManager = SensorManager(bridgeContext.context)
                    .setShakeThreshold(sensitivity)
                    .setShakeInterval(frequency)
                sensorManager?.setOnShakeListener(object : SensorManager.OnShakeListener {
                    override fun onShake() {
                        // Each shake pushes a "deviceShaked" event with an empty payload through
                        // the context of the watch call that set up this listener.
                        bridgeContext.sendEvent("deviceShaked", "")
                    }
                })

                // Registration comes last, so the listener is already attached when sensor events
                // start.
                sensorManager?.register()
            }
            ACTION_CLEAR_SHAKE -> {
                // Clearing leaves the instance in the field. Neither watch nor clear sends a
                // bridge result back to the page.
                sensorManager?.unregister()
            }
        }
    }

    /**
     * Adds all five action names to the filter, matching the branches of handleEvent one to one.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION_REACHABILITY)
        h5EventFilter.addEventName(ACTION_GET_DEVICE_GEO)
        h5EventFilter.addEventName(ACTION_GET_DEVICE_INFO)
        h5EventFilter.addEventName(ACTION_WATCH_SHAKE)
        h5EventFilter.addEventName(ACTION_CLEAR_SHAKE)
    }

}
