package com.velvatra.lux.component.tab.indicator

import android.graphics.Rect

/** Draws the mark under the selected tab; told where the tabs' contents are. */
interface IPagerIndicator {
    fun onPositionDataProvide(positions: List<Rect>)
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
}
