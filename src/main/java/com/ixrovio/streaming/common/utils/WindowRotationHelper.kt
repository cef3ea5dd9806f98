/*
 * Maps the default display's Surface rotation constant to 0, 90, 180 or 270 degrees, or -1 for any
 * other value.
 */
package com.ixrovio.streaming.common.utils

import android.content.Context
import android.view.Surface
import android.view.WindowManager

import com.velvatra.environment.EnvironmentService

/**
 * 屏幕旋转辅助
 */
class WindowRotationHelper {
    /**
     * 获取当前屏幕旋转角度.
     */
    fun getRotationDegrees(): Int {

        (EnvironmentService.getInstance().context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.run {
            return when (rotation) {
                Surface.ROTATION_0 -> 0
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> -1
            }
        }
        // Reached only when the window service or its default display is null.
        return -1
    }
}
