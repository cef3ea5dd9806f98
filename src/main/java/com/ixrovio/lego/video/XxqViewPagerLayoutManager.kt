/*
 * Adds a switch to the paging layout manager that blocks vertical scrolling while it is off; the
 * activity turns it off in landscape.
 */
package com.ixrovio.lego.video

import android.content.Context
import com.elralix.ui.widget.viewpager.ViewPagerLayoutManager

/**
 * 垂直分页布局管理器。
 *
 * 在 [ViewPagerLayoutManager] 基础上增加滚动开关：关闭时禁止分页滑动。
 */
class XxqViewPagerLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean)
    : ViewPagerLayoutManager(context, orientation, reverseLayout) {

    private var scrollEnabled = true

    fun setScrollEnabled(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    /**
     * Both must hold, so turning the switch back on restores only what the base class allows.
     */
    override fun canScrollVertically() = scrollEnabled && super.canScrollVertically()
}
