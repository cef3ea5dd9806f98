package com.velvatra.android.h5container.module

import android.content.Context

/**
 * @Desc：桌面快捷方式
 */
interface H5ShortcutModule {
    /**
     * 创建桌面快捷方式
     */
    fun createShortcut(
        context: Context,
        shortcutId: String,
        shortLabel: String,
        shortIcon: String
    )
}
