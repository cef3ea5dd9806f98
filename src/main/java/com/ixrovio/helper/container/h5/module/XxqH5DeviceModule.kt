/*
 * Answers the H5 container's device questions: the network kind from the active connection, and
 * one location fix from the location service, passed to the page's callback.
 */
package com.ixrovio.helper.container.h5.module

import android.content.Context
import android.net.ConnectivityManager

import com.velvatra.android.h5container.module.H5DeviceModule
import com.velvatra.environment.EnvironmentService
import com.velvatra.locationservice.Location
import com.velvatra.locationservice.LocationListener
import com.velvatra.locationservice.LocationService

/**
 * 设备信息：网络状态与定位
 */
class XxqH5DeviceModule : H5DeviceModule {

    /**
     * "wifi", "cellular" or "none".
     */
    override fun getReachability(): String? {
        val manager = EnvironmentService.getInstance().context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        // Only a connected active network counts; Wi-Fi maps to "wifi" and every other connected
        // type, Ethernet included, to "cellular".
        return when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "cellular"
        }
    }

    override fun getGeoInfo(callback: (Boolean, Double, Double, String?, String?, String?, String?, String?) -> Unit) {
        val service = LocationService.getLocationService()
        if (service == null) {
            // Without a location service the page still gets one answer: failure with zero
            // coordinates and empty strings.
            callback(false, 0.0, 0.0, "", "", "", "", "")
            return
        }
        // The next fix answers the page once.
        service.addOnceListener(object : LocationListener {
            override fun onLocationChanged(location: Location?) {
                if (location == null || location.isEmpty) {
                    callback(false, 0.0, 0.0, "", "", "", "", "")
                } else {
                    val city = location.city ?: ""
                    // Longitude comes before latitude; the city, empty when unknown, fills the
                    // third and fifth string slots and the rest stay empty.
                    callback(true, location.longitude, location.latitude, "", "", city, "", city)
                }
            }
        })
    }
}
