/*
 * Queries the vendor notch utility by reflection, loading it through the activity's class loader.
 * Any failure in loading, lookup, invocation or the cast is swallowed and answered with false or
 * [0, 0].
 */
package com.velvatra.lux.utils.notchscreen

import android.app.Activity

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 华为全面屏处理
 */
internal class HuaweiNotchScreen : INotchScreen {

    override fun hasNotch(activity: Activity): Boolean {
        AppMethodBeat.i(29170);
        return try {
            val notchSizeUtil: Class<*> = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil) as Boolean
        } catch (e: Throwable) {
            false
        }.apply {
            AppMethodBeat.o(29170);
        }
    }

    override fun getNotchSize(activity: Activity): Array<Int> {
        AppMethodBeat.i(29171);
        return try {
            val notchSizeUtil: Class<*> = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            notchSizeUtil.getMethod("getNotchSize").invoke(notchSizeUtil) as Array<Int>
        } catch (e: Throwable) {
            arrayOf(0, 0)
        }.apply {
            AppMethodBeat.o(29171);
        }
    }
}
