package com.velvatra.lux.utils.notchscreen

import android.app.Activity

/**
 * 全面屏弯曲屏适配
 */
interface INotchScreen {

    /**
     * 是否有刘海
     */
    fun hasNotch(activity: Activity): Boolean

    /**
     * 刘海尺寸
     */
    fun getNotchSize(activity: Activity): Array<Int>
}
