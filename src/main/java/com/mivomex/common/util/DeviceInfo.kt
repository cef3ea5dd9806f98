package com.mivomex.common.util

import android.app.Activity
import android.content.Context
import com.velvatra.lux.utils.notchscreen.LuxNotchScreenManager

/**
 * Screen shape of the device: a "full screen" phone is one whose long side is at least twice its
 * short side (18:9 and taller); a notch is asked of the notch-screen manager for an activity.
 */
object DeviceInfo {
    @JvmStatic
    fun isFullScreenRatio(context: Context): Boolean {
        val metrics = context.resources.displayMetrics
        val longSide = Math.max(metrics.widthPixels, metrics.heightPixels)
        val shortSide = Math.min(metrics.widthPixels, metrics.heightPixels)
        return shortSide > 0 && longSide.toFloat() / shortSide >= 2.0f
    }

    @JvmStatic
    fun hasNotch(context: Context): Boolean {
        val activity = context as? Activity ?: return false
        return LuxNotchScreenManager.getInstance().hasNotch(activity)
    }
}
