package com.velvatra.lux.utils

import android.os.Build

/** What kind of device this is, from the build's maker and brand. */
object LuxDeviceUtil {

    @JvmStatic
    fun isHuaweiDevice(): Boolean =
        Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || Build.BRAND.equals("HUAWEI", ignoreCase = true) ||
            Build.BRAND.equals("HONOR", ignoreCase = true)
}
