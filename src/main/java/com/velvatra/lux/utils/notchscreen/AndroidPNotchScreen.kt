/*
 * Reports a display cutout through the platform API, reading it from the decor view's root window
 * insets and taking its size from the first bounding rectangle.
 */
package com.velvatra.lux.utils.notchscreen

import android.app.Activity
import android.graphics.Rect

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 安卓P全面屏处理
 */
internal class AndroidPNotchScreen : INotchScreen {

    override fun hasNotch(activity: Activity): Boolean {
        AppMethodBeat.i(29168);
        // rootWindowInsets is null until the decor view is attached, so calls made before
        // attachment report no notch.
        val cutout = activity.window.decorView.rootWindowInsets?.displayCutout
        AppMethodBeat.o(29168);
        return cutout != null
    }

    /*
     * android p官方提供的获取挖孔的方法
     */
    override fun getNotchSize(activity: Activity): Array<Int> {
        AppMethodBeat.i(29169);
        val rootWindowInsets = activity.window.decorView.rootWindowInsets
        val cutout = rootWindowInsets?.displayCutout
        return if (null != cutout) {
            val rects: List<Rect> = cutout.boundingRects
            // Only the first rect is measured; a rect of (400, 0, 680, 90) gives [280, 90].
            arrayOf(rects[0].right - rects[0].left, rects[0].bottom - rects[0].top)
        } else {
            arrayOf(0, 0)
        }.apply {
            AppMethodBeat.o(29169);
        }
    }
}
