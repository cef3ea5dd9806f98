/*
 * Asks a vendor feature class by reflection whether a notch feature flag is supported, and reports
 * a fixed notch size scaled to the display density.
 */
package com.velvatra.lux.utils.notchscreen

import android.app.Activity
import android.content.Context

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.util.log.LogUtil

internal class VivoNotchScreen : INotchScreen {

    override fun hasNotch(activity: Activity): Boolean {
        AppMethodBeat.i(29185);
        return try {
            // Only Exception is caught here, and each failure is logged before the method answers
            // false.
            val notchScreenUtil = Class.forName("android.util.FtFeature")
            (notchScreenUtil.getMethod("isFtFeatureSupport", Int::class.javaPrimitiveType).invoke(notchScreenUtil.newInstance(), 0x00000020) as Boolean)
        } catch (e: Exception) {
            LogUtil.error("tag", "get error() ", e)
            false
        }.apply {
            AppMethodBeat.o(29185);
        }
    }

    override fun getNotchSize(activity: Activity): Array<Int> {
        AppMethodBeat.i(29186);
        // The order is [width, height], matching the other strategies.
        return arrayOf(getNotchWidth(activity), getNotchHeight(activity)).apply {
            AppMethodBeat.o(29186);
        }
    }

    fun getNotchHeight(context: Context?): Int {
        AppMethodBeat.i(29187);
        // A fixed 27 is multiplied by density and truncated; a density of 2.75 gives 74.
        val statusBarHeight = ((27 * LuxScreenUtil.getDisplayMetrics(context).density)).toInt()
        AppMethodBeat.o(29187);
        return statusBarHeight
    }

    fun getNotchWidth(context: Context?): Int {
        AppMethodBeat.i(29661);
        // A fixed 100 is scaled the same way; a density of 2.75 gives 275.
        val statusBarHeight = ((100 * LuxScreenUtil.getDisplayMetrics(context).density)).toInt()
        AppMethodBeat.o(29661);
        return statusBarHeight
    }
}
