/*
 * Converts between dp, sp and pixels and reads screen sizes from display metrics. It takes the
 * context's resources when a context is given and the system's otherwise. The many dp helpers are
 * aliases of three conversions: rounded to an int, as a float, or rounded with a context.
 * getActivity unwraps a context to its activity, which the full-screen and navigation-bar checks
 * need in order to read window flags.
 */
package com.velvatra.lux.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

/**
 * Screen sizes and dp/sp/px conversions; without a context the system's display metrics are used.
 */
object LuxScreenUtil {

    private fun metrics(context: Context? = null): DisplayMetrics =
        context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics

    @JvmStatic
    fun getDisplayMetrics(context: Context?): DisplayMetrics = metrics(context)

    /**
     * Adds 0.5 before truncating, which rounds positive values: 3dp at density 2.75 is 8.25, plus
     * 0.5 gives 8.75, so 8px.
     */
    @JvmStatic
    fun dp2px(dp: Number): Int = (dp.toFloat() * metrics().density + 0.5f).toInt()

    @JvmStatic
    fun dp2pxFloat(dp: Number): Float = dp.toFloat() * metrics().density

    @JvmStatic
    fun dp2pxInt(dp: Number): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(dp: Number): Int = dp2px(dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Number): Int = (dp.toFloat() * metrics(context).density + 0.5f).toInt()

    @JvmStatic
    fun dpToPxFloat(dp: Number): Float = dp2pxFloat(dp)

    @JvmStatic
    fun floatDpToPx(dp: Number): Float = dp2pxFloat(dp)

    @JvmStatic
    fun toDP(dp: Number): Int = dp2px(dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Number): Int = dpToPx(context, dp)

    @JvmStatic
    fun px2dp(px: Number): Int = (px.toFloat() / metrics().density + 0.5f).toInt()

    @JvmStatic
    fun px2dpFloat(px: Number): Float = px.toFloat() / metrics().density

    /**
     * applyDimension also applies the font scale, and the result is truncated, not rounded.
     */
    @JvmStatic
    fun sp2px(sp: Number): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics()).toInt()

    @JvmStatic
    fun getScreenWidth(): Int = metrics().widthPixels

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = metrics().heightPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

    /** The whole display, system bars included. */
    @JvmStatic
    fun getRealScreenHeight(context: Context?): Int {
        // With no context, or a context that gives no WindowManager, the metrics height is
        // returned instead.
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            ?: return getScreenHeight(context)
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        return point.y
    }

    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var c = context
        // Walks down the base contexts until it finds an Activity. A chain that ends at a context
        // which is not a wrapper returns null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    /** True when the activity's window hides the status bar. */
    @JvmStatic
    fun isFullScreen(context: Context?): Boolean {
        val activity = getActivity(context) ?: return false
        return activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
    }

    /** True when the usable height reaches the real display height, so no navigation bar shows. */
    @JvmStatic
    fun isNavigationBarHidden(context: Context?): Boolean {
        val activity = getActivity(context)
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val flags = activity.window.decorView.systemUiVisibility
            // A navigation bar hidden by the hide flag counts as hidden, whatever the heights say.
            if (flags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0) return true
        }
        // Otherwise the bar counts as hidden when the usable height is not smaller than the real
        // display height, for example 2400 usable out of 2400 real.
        return getRealScreenHeight(context) <= getScreenHeight(context)
    }
}
