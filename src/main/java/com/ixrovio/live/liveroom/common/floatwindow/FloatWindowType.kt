/*
 * Integer codes for portrait video, landscape video and audio float windows; the annotation is
 * kept only in source.
 */
package com.ixrovio.live.liveroom.common.floatwindow

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Float window type constants
 */
@Retention(AnnotationRetention.SOURCE)
annotation class FloatWindowType {
    companion object {
        const val VIDEO_PORTRAIT = 0
        const val VIDEO_LANDSCAPE = 1
        const val AUDIO = 2
    }
}
