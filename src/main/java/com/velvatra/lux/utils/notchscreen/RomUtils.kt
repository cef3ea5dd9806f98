package com.velvatra.lux.utils.notchscreen

import android.os.Build

/**
 * 判断手机厂商：matches the device's brand or manufacturer, for picking a notch helper.
 */
object RomUtils {

    private fun isRom(vararg names: String): Boolean =
        names.any { Build.BRAND.equals(it, ignoreCase = true) || Build.MANUFACTURER.equals(it, ignoreCase = true) }

    fun isHuawei(): Boolean = isRom("huawei")

    fun isHonor(): Boolean = isRom("honor")

    fun isOppo(): Boolean = isRom("oppo")

    fun isXiaomi(): Boolean = isRom("xiaomi", "redmi")
}
