package com.velvatra.android.h5container.uihelper

import android.app.Activity
import android.content.Context
import com.velvatra.lux.utils.LuxStatusBarHelper

/** The status bar of H5 screens: transparent, with dark (light bar) or light (dark bar) icons. */
object StatusBarHelper {

    @JvmStatic
    fun init(activity: Activity?) {
        activity?.let { LuxStatusBarHelper.translucent(it) }
    }

    /** The default mode: dark icons on a light bar. */
    @JvmStatic
    fun applyDefaultMode(activity: Activity?) = setLightStatusBar(activity)

    /** The custom mode: light icons for a coloured bar. */
    @JvmStatic
    fun applyCustomMode(activity: Activity?) = setDarkStatusBar(activity)

    @JvmStatic
    fun setLightStatusBar(activity: Activity?) {
        activity?.let { LuxStatusBarHelper.setStatusBarLight(it) }
    }

    @JvmStatic
    fun setDarkStatusBar(activity: Activity?) {
        activity?.let { LuxStatusBarHelper.setStatusBarDark(it) }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = LuxStatusBarHelper.getStatusBarHeight(context)

    @JvmStatic
    fun getNavigationBarHeight(context: Context?): Int {
        val resources = (context ?: return 0).resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
