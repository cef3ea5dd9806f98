package com.velvatra.lux.component.tab

/** The pager scroll states (as ViewPager numbers them). */
object NavigatorHelper {
    const val SCROLL_STATE_IDLE = 0
    const val SCROLL_STATE_DRAGGING = 1
    const val SCROLL_STATE_SETTLING = 2
}
