package com.velvatra.lux.component.indicator

/** A page indicator driven by a LuxIndicatorHelper. */
interface LuxIndicator {
    val count: Int
    fun onIndicatorScroll(position: Int, count: Int, fraction: Float, forward: Boolean)
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
}
