/*
 * Integer codes for the float window's show, hide and close states; the annotation is kept only in
 * source.
 */
package com.ixrovio.live.liveroom.common.floatwindow

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Float window status constants
 */
@Retention(AnnotationRetention.SOURCE)
annotation class FloatWindowStatus {
    companion object {
        const val WINDOW_SHOW = 0
        const val WINDOW_HIDE = 1
        const val WINDOW_CLOSE = 2
    }
}
