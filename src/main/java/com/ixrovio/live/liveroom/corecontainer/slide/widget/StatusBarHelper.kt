package com.ixrovio.live.liveroom.corecontainer.slide.widget

import android.content.Context

/**
 * 状态栏工具
 */
object StatusBarHelper {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
