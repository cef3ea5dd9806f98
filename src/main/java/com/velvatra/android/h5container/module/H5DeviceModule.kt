package com.velvatra.android.h5container.module

/** The app's device information for pages: the network state and the located place. */
interface H5DeviceModule {
    /** The network type ("wifi", "4g", "none", …). */
    fun getReachability(): String?

    fun getGeoInfo(
        callback: (success: Boolean, longitude: Double, latitude: Double, country: String?, province: String?,
                   city: String?, district: String?, fullAddress: String?) -> Unit
    )
}
