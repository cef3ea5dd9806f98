/*
 * Detects a notch from a vendor system feature flag, and sizes it by parsing a system property
 * string read by reflection. Every failure path ends in [0, 0], and each return closes its trace
 * call through apply.
 */
package com.velvatra.lux.utils.notchscreen

import android.app.Activity
import android.text.TextUtils

import com.bx.soraka.trace.core.AppMethodBeat

internal class OppoNotchScreen : INotchScreen {

    override fun hasNotch(activity: Activity): Boolean {
        AppMethodBeat.i(29182);
        return try {
            activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        } catch (e: Throwable) {
            false
        }.apply {
            AppMethodBeat.o(29182);
        }
    }

    override fun getNotchSize(activity: Activity): Array<Int> {
        AppMethodBeat.i(29183);
        try {
            val property = getHeteromorphismProperty()
            if (TextUtils.isEmpty(property)) return arrayOf(0, 0).apply {
                AppMethodBeat.o(29183);
            }
            // The string is read as two corner points, "left,top:right,bottom"; for example,
            // "100,0:980,80" gives [880, 80].
            val split = property.split(":")
            val leftTop = split[0].split(",")
            val rightTop = split[1].split(",")

            val left = leftTop[0].toInt()
            val top = leftTop[1].toInt()
            val right = rightTop[0].toInt()
            val bottom = rightTop[1].toInt()

            return arrayOf(right - left, bottom - top).apply {
                AppMethodBeat.o(29183);
            }

        } catch (e: Throwable) {
            return arrayOf(0, 0).apply {
                AppMethodBeat.o(29183);
            }
        }
    }


    /**
     * 获取刘海屏信息
     */
    private fun getHeteromorphismProperty(): String {
        AppMethodBeat.i(29184);
        var ret = ""
        try {
            val cls = Class.forName("android.os.SystemProperties")
            val hideMethod = cls.getMethod("get", String::class.java)
            val obj = cls.newInstance()
            // Any reflection failure leaves ret empty, which getNotchSize turns into [0, 0].
            ret = hideMethod.invoke(obj, "ro.oppo.screen.heteromorphism") as String
        } catch (e: Throwable) {
        }

        AppMethodBeat.o(29184);
        return ret
    }
}
