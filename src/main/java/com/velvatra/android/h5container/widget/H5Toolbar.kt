package com.velvatra.android.h5container.widget

/** The title bar mode of H5 screens: 0 the default (light bar, dark icons), else the app's custom mode. */
object H5Toolbar {
    @JvmStatic
    var mode: Int = 0
}
