/*
 * Tells portrait from landscape by reading the default display's rotation and turning it into
 * degrees.
 */
package com.ixrovio.streaming.screen.common.utils

import android.content.Context
import android.view.Surface
import android.view.WindowManager

import com.velvatra.environment.EnvironmentService

object WindowRotationHelper {
    /**
     * 获取屏幕相对方向，-1无效，0为竖屏，90为横屏
     */
    private fun getDisplayRotation(): Int {
        val context = EnvironmentService.getInstance()?.context ?: return -1
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // A missing WindowManager or display, or an unknown rotation value, yields -1.
        return when (windowManager?.defaultDisplay?.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> -1
        }
    }

    /**
     * 判断屏幕是否是竖屏方向
     */
    fun isPortrait(): Boolean {
        val rotate = getDisplayRotation()
        // Rotation is relative to the device's natural orientation, and -1 gives false.
        return rotate == 0 || rotate == 180
    }
}
