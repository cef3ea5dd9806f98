package com.velvatra.android.h5container.module

/**
 * @Desc：开启或禁用右滑返回手势
 */
interface H5ScrollGestureModule {
//    开启右滑返回手势
    fun enableScrollGesture()
//    禁用右滑返回手势
    fun disableScrollGesture()
//    当前是否开启右滑返回手势
    fun isGestureEnabled():Boolean
}
