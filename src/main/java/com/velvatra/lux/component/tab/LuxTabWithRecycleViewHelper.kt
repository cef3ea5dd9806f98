/*
 * Keeps a tab strip and a RecyclerView in step: scrolling the list selects the tab for the first
 * visible item, and tapping a tab scrolls the list to the matching item. attachToTabs installs
 * both listeners, and they share currentPosition, clickScrolling and notifyOnSelect. While a
 * click-started smooth scroll runs, clickScrolling makes the scroll listener ignore movement until
 * the list goes idle. mapToTabIndex and mapToRecyclerPosition translate between list positions and
 * tab indices, and a negative result from either is ignored. The layout manager is read once at
 * construction, so a LinearLayoutManager must already be set on the RecyclerView.
 */
package com.velvatra.lux.component.tab

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat

open class LuxTabWithRecycleViewHelper constructor(private val recyclerView: RecyclerView?, private val tabLayout: LuxTabLayout?) {
    /**
     * Null when the list has no LinearLayoutManager; then onScrolled always sees -1 and returns,
     * and taps do not scroll.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Holds a tab index, not a list position, so onScrolled can skip reselecting the tab that is
     * already shown.
     */
    private var currentPosition: Int = 0

    //点击是过渡滚动时暂停
    private var clickScrolling: Boolean = false

    init {
        AppMethodBeat.i(27793);
        layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        AppMethodBeat.o(27793);
    }

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun getTabLayout(): LuxTabLayout? {
        return tabLayout
    }


    /**
     * 平滑滚动
     */
    fun attachSmoothScroll() {
        AppMethodBeat.i(27789);
        attachToTabs(true)
        AppMethodBeat.o(27789);
    }

    /**
     * Identity by default; override when list positions and tab indices differ, and return a
     * negative value for positions that have no tab.
     */
    open fun mapToTabIndex(position: Int): Int {
        return position
    }

    open fun mapToRecyclerPosition(position: Int): Int {
        return position
    }

    /**
     * 绑定tab 和 内容
     */
    fun attachToTabs(smooth: Boolean) {
        AppMethodBeat.i(27790);
        // Nothing is bound unless the list, the tab layout and its adapter all exist, so the
        // adapter must be set before this call.
        if (recyclerView == null || tabLayout == null || tabLayout.getAdapter() == null) {
            AppMethodBeat.o(27790);
            return
        }
        //平滑滚轴
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppMethodBeat.i(27786);
                super.onScrollStateChanged(recyclerView, newState)
                // Only the idle state ends a click scroll, so positions passed during the
                // animation never move the tab selection.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && clickScrolling) {
                    clickScrolling = false
                }
                AppMethodBeat.o(27786);
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                AppMethodBeat.i(27787);
                super.onScrolled(recyclerView, dx, dy)
                if(clickScrolling){
                    AppMethodBeat.o(27787);
                    return
                }
                // With no visible item, findFirstVisibleItemPosition gives -1, which the default
                // mapping passes through, so the next check returns.
                val position = mapToTabIndex(layoutManager?.findFirstVisibleItemPosition() ?: -1)
                if (position < 0) {
                    AppMethodBeat.o(27787);
                    return
                }

                if (position == currentPosition) {
                    AppMethodBeat.o(27787);
                    return
                }

                // The flag is passed once and then reset to true, so only the first selection
                // after setCurrentPosition(..., false) is silent.
                tabLayout.selectTab(position, notifyOnSelect)
                currentPosition = position
                if(!notifyOnSelect){
                    notifyOnSelect = true
                }
                AppMethodBeat.o(27787);
            }
        })
        tabLayout.getAdapter()?.setOnTabClickListener(object : CommonNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(index: Int) {
                AppMethodBeat.i(27788);
                val position = mapToRecyclerPosition(index)
                if (position < 0) {
                    AppMethodBeat.o(27788);
                    return
                }
                // One scroller is reused for every tap, and each tap only retargets it.
                smoothScroller.targetPosition = position
                clickScrolling = true
                // The smooth path leaves currentPosition alone; after the idle state, onScrolled
                // updates it. The jump path stores the tab index right away and clears the flag,
                // because no animation follows.
                if (smooth) {
                    layoutManager?.startSmoothScroll(smoothScroller)
                } else {
                    recyclerView?.stopScroll()
                    layoutManager?.scrollToPositionWithOffset(position, 0);
                    currentPosition = index
                    clickScrolling = false
                }
                AppMethodBeat.o(27788);
            }
        })
        AppMethodBeat.o(27790);
    }

    private var notifyOnSelect = true

    /**
     * 滚动到特定位置
     */
    fun setCurrentPosition(position: Int, notifyOnSelect: Boolean = false) {
        AppMethodBeat.i(27791);
        this.notifyOnSelect = notifyOnSelect
        layoutManager?.scrollToPositionWithOffset(position, 0)
        AppMethodBeat.o(27791);
    }

}
