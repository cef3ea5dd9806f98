package com.velvatra.lux.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** The status bar: its height, a transparent bar under which the content draws, dark or light icons. */
object LuxStatusBarHelper {

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = (context ?: return 0).resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else LuxScreenUtil.dp2px(24f)
    }

    /** Lets the content draw under a transparent status bar. */
    @JvmStatic
    fun translucent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @JvmStatic
    fun setStatusBarTransparent(activity: Activity) = translucent(activity)

    /** Dark icons, for a light bar. */
    @JvmStatic
    fun setStatusBarLight(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** Light icons, for a dark bar. */
    @JvmStatic
    fun setStatusBarDark(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Transparent bar with dark icons, the default of full-screen pages. */
    @JvmStatic
    fun setupStatusBar(activity: Activity) {
        translucent(activity)
        setStatusBarLight(activity)
    }
}
