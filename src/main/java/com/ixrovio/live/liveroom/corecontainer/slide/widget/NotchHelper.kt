package com.ixrovio.live.liveroom.corecontainer.slide.widget

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View

/**
 * 刘海屏工具：按系统给出的 DisplayCutout 判断
 */
object NotchHelper {

    @JvmStatic
    fun hasNotch(view: View): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        return view.rootWindowInsets?.displayCutout != null
    }

    @JvmStatic
    fun hasNotchInScreen(context: Context): Boolean {
        val decor = DisplayHelper.getActivity(context)?.window?.decorView ?: return false
        return hasNotch(decor)
    }

    /**
     * 刘海区域之外的安全边距，没有刘海时全为 0
     */
    @JvmStatic
    fun getSafeInsetRect(context: Context): Rect {
        val rect = Rect()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return rect
        val cutout = DisplayHelper.getActivity(context)?.window?.decorView?.rootWindowInsets?.displayCutout ?: return rect
        rect.set(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
        return rect
    }
}
