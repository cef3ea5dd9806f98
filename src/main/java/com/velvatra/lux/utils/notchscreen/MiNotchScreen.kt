/*
 * Detects a notch from a system integer property read by reflection, and sizes it from framework
 * dimension resources as [width, height] in pixels.
 */
package com.velvatra.lux.utils.notchscreen

import android.app.Activity
import android.content.Context

import com.bx.soraka.trace.core.AppMethodBeat

internal class MiNotchScreen : INotchScreen {
    override fun hasNotch(activity: Activity): Boolean {
        AppMethodBeat.i(29178);
        return try {
            // getInt is called with a default of 0, so only a property value of exactly 1 counts
            // as a notch; any reflection error gives false.
            val systemProperties = Class.forName("android.os.SystemProperties")
            (systemProperties.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType).invoke(null, "ro.miui.notch", 0) as Int) == 1
        } catch (e: Throwable) {
            false
        }.apply {
            AppMethodBeat.o(29178);
        }
    }

    override fun getNotchSize(activity: Activity): Array<Int> {
        AppMethodBeat.i(29179);
        return arrayOf(getNotchWidth(activity), getNotchHeight(activity)).apply {
            AppMethodBeat.o(29179);
        }
    }

    fun getNotchHeight(context: Context): Int {
        AppMethodBeat.i(29180);
        // getIdentifier returns 0 when the resource is absent, so a missing dimen yields 0 instead
        // of an exception.
        val resourceId = context.resources.getIdentifier("notch_height", "dimen", "android")
        val height = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
        AppMethodBeat.o(29180);
        return height
    }

    fun getNotchWidth(context: Context): Int {
        AppMethodBeat.i(29181);
        // Uses the same lookup as the height, so width and height each fall back to 0 on their own
        // when missing.
        val resourceId = context.resources.getIdentifier("notch_width", "dimen", "android")
        val width = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
        AppMethodBeat.o(29181);
        return width
    }
}
