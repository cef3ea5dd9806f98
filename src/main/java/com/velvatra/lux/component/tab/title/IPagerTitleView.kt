package com.velvatra.lux.component.tab.title

/** A tab title: told when it is selected, deselected, or scrolled into and out of. */
interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)
}
