package com.velvatra.lux.utils

import android.content.res.Resources
import android.os.Build

/** What kind of device this is, from the build's maker and brand. */
object LuxDeviceUtil {

    @JvmStatic
    fun isHuaweiDevice(): Boolean =
        Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || Build.BRAND.equals("HUAWEI", ignoreCase = true) ||
            Build.BRAND.equals("HONOR", ignoreCase = true)

    /** A tall display (long side at least 1.97 times the short side), as on full-screen phones. */
    @JvmStatic
    fun isFullScreenDevice(): Boolean {
        val dm = Resources.getSystem().displayMetrics
        val short = minOf(dm.widthPixels, dm.heightPixels)
        return short > 0 && maxOf(dm.widthPixels, dm.heightPixels).toFloat() / short >= 1.97f
    }

    /** Whether the system shows an on-screen navigation bar (the framework's config_showNavigationBar). */
    @JvmStatic
    fun isNavBarDevice(): Boolean {
        val res = Resources.getSystem()
        val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
        return id != 0 && res.getBoolean(id)
    }
}
