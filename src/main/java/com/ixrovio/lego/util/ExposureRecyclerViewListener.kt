/*
 * Detects RecyclerView items that are more than half visible along the current scroll axis and
 * reports each one at once, then as a batch when scrolling goes idle. A global layout pass runs
 * the first check while mNeedRefresh is set, scroll events rerun the checks, and scroll-state
 * changes flush the batch. mExposedViews prevents a view from being reported twice while it stays
 * visible, and mExposedPositions collects header-adjusted positions until the listener accepts
 * them. reset and markNeedRefresh re-enable the first pass.
 */
package com.ixrovio.lego.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.recycleview.BaseQuickAdapter

/**
 * RecyclerView条目统计添加监听器(滑动停止触发)
 */
class ExposureRecyclerViewListener constructor(private val mRecyclerView: RecyclerView,
                                               private val mExposureSeedListener: OnExposureSeedListener?){
    /**
     * This scratch rect is refilled by getLocalVisibleRect right before each isVisibleEnough call.
     */
    private val mVisibleRect = Rect()
    /**
     * The axis follows the last scroll delta and is used by isVisibleEnough.
     */
    private var mVertical = true
    private var mScrollState:Int = 0

    private val mExposedViews: HashSet<View> = HashSet()

    /**
     * Positions are kept until onSeedsExposed returns true. A view that leaves and comes back adds
     * its position again.
     */
    private val mExposedPositions = ArrayList<Int>()
    private var mExposureEnabled = true
    private var mNeedRefresh = true
    interface OnExposureSeedListener {
        fun onItemExposed(position: Int)
        /**
         * Returning true clears the batch. Returning false keeps it, and it is offered again with
         * any new positions added.
         */
        fun onSeedsExposed(positions: List<Int>): Boolean
    }

    init {
        AppMethodBeat.i(19739)
        mRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                AppMethodBeat.i(19727)
                // This runs once after a layout that has children; clearing the flag stops later
                // layouts from repeating it.
                if (mRecyclerView.childCount != 0 && mNeedRefresh) {

                    exposeVisibleItems()
                    notifySeedListener()
                    mNeedRefresh = false
                    AppMethodBeat.o(19727)
                    return
                }
                AppMethodBeat.o(19727)
            }
        })

        mRecyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppMethodBeat.i(19728)
                super.onScrollStateChanged(recyclerView, newState)
                // The state is stored first so that notifySeedListener sees IDLE and flushes.
                mScrollState = newState
                notifySeedListener()
                AppMethodBeat.o(19728)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                AppMethodBeat.i(19729)
                super.onScrolled(recyclerView, dx, dy)
                // 曝光关闭，或惯性滑动中位移超过50时，忽略滚动事件
                if (!mExposureEnabled) {
                    AppMethodBeat.o(19729)
                    return
                }

                // While settling, steps of more than 50 pixels are ignored: dy=80 is skipped,
                // while dy=30 is processed.
                if (mScrollState == RecyclerView.SCROLL_STATE_SETTLING && (Math.abs(dy) > 50 || Math.abs(dx) > 50)) {
                    AppMethodBeat.o(19729)
                    return
                }

                if (dx != 0) {
                    // 水平方向有位移，按水平方向判断可见
                    setVertical(false)
                } else {
                    // 否则按垂直方向判断可见
                    setVertical(true)
                }
                exposeVisibleItems()

                AppMethodBeat.o(19729)
            }
        })
        AppMethodBeat.o(19739)
    }

    protected fun setVertical(vertical: Boolean) {
        mVertical = vertical
    }

    protected fun isVertical(): Boolean {
        return mVertical
    }

    protected fun exposeVisibleItems() {
        AppMethodBeat.i(19730)
        // 如果曝光功能关闭、或者RecyclerView还没有设置布局，就跳过执行
        if (!mExposureEnabled || mRecyclerView.layoutManager == null) {
            AppMethodBeat.o(19730)
            return
        }

        // Managers that extend LinearLayoutManager, such as GridLayoutManager, use adapter
        // positions; other managers are scanned by child index.
        if (mRecyclerView.layoutManager is LinearLayoutManager) {
            exposeLinearItems()
        } else {
            exposeAllItems()
        }
        AppMethodBeat.o(19730)
    }

    protected fun exposeAllItems() {
        AppMethodBeat.i(19731)
        var headerNum = 0
        var footerNum = 0
        val adapter = mRecyclerView.adapter
        if (adapter is BaseQuickAdapter<*, *>) {
            headerNum = adapter.getHeaderLayoutCount()
            footerNum = adapter.getFooterLayoutCount()
        }

        val end = mRecyclerView.childCount - 1
        // This loop walks child indices rather than adapter positions and treats the header and
        // footer counts as leading and trailing children.
        for (i in headerNum..(end - footerNum)) {
            // When the last index to scan is 0, nothing is exposed; for example, one child and no
            // footer.
            if (end - footerNum == 0) {
                break
            }
            exposeChildAt(i)
        }
        AppMethodBeat.o(19731)
    }

    protected fun exposeChildAt(position: Int) {
        AppMethodBeat.i(19732)
        val childAt = mRecyclerView.getChildAt(position)

        childAt?.also {
            it.getLocalVisibleRect(mVisibleRect)
            if (isVisibleEnough(it)) {
                recordExposure(it)
            } else {
                // Removing a view that is no longer visible enough lets it be reported again once
                // it passes the half-visible mark.
                if (mExposedViews.contains(it)) {
                    mExposedViews.remove(it)
                }
            }
        }
        AppMethodBeat.o(19732)
    }

    protected fun exposeLinearItems() {
        AppMethodBeat.i(19733)
        if (mRecyclerView.layoutManager == null || mRecyclerView.layoutManager !is LinearLayoutManager) {
            AppMethodBeat.o(19733)
            return
        }

        val isParentAdapter = mRecyclerView.adapter is BaseQuickAdapter<*, *>
        var headerNum = 0
        var footerNum = 0
        if (isParentAdapter) {
            val adapter = mRecyclerView.adapter as BaseQuickAdapter<*, *>
            headerNum = adapter.getHeaderLayoutCount()
            footerNum = adapter.getFooterLayoutCount()
        }

        val lm = mRecyclerView.layoutManager as LinearLayoutManager
        // With nothing visible, both values are -1. Since -1 is below headerNum, the single
        // iteration is skipped.
        val from = lm.findFirstVisibleItemPosition()
        val to = lm.findLastVisibleItemPosition()
        val thisExpose = HashSet<View>()
        for (i in from..to) {
            // Adapter positions of header and footer rows are skipped.
            if (i < headerNum || i >= lm.itemCount - footerNum) {
                continue
            }
            val child = lm.findViewByPosition(i)
            child?.let {
                it.getLocalVisibleRect(mVisibleRect)
                if (isVisibleEnough(it)) {
                    recordExposure(child)
                    thisExpose.add(child)
                }
            }
        }

        // The set is replaced only when this pass exposed something. Views that scrolled out are
        // then forgotten and can report again, while an empty pass keeps the previous set.
        if (thisExpose.isNotEmpty()) {
            mExposedViews.clear()
            mExposedViews.addAll(thisExpose)
        }
        AppMethodBeat.o(19733)
    }

    protected fun isVisibleEnough(view: View): Boolean {
        AppMethodBeat.i(19734)
        // The comparison is strict, so a 100px-tall view needs at least 51px visible.
        val result = if (mVertical) mVisibleRect.height() > view.height / 2 else mVisibleRect.width() > view.width / 2
        AppMethodBeat.o(19734)
        return result
    }

    /**
     * 记录曝光View 到 事件触发
     */
    private fun recordExposure(view: View): Boolean {
        AppMethodBeat.i(19735)
        val position = mRecyclerView.getChildAdapterPosition(view)
        var headerNum = 0
        if (mRecyclerView.adapter is BaseQuickAdapter<*, *>) {
            val adapter = mRecyclerView.adapter as BaseQuickAdapter<*, *>
            headerNum = adapter.getHeaderLayoutCount()
        }
        // Subtracting headers turns the adapter position into a data index; header rows go
        // negative and are dropped.
        val realPosition = position - headerNum

        //如果 位置有效 并且 曝光View 不在记录集合里
        if (realPosition >= 0 && !mExposedViews.contains(view)) {
            mExposedViews.add(view)
            mExposedPositions.add(realPosition)
            mExposureSeedListener?.onItemExposed(realPosition)
            AppMethodBeat.o(19735)
            return true
        }

        AppMethodBeat.o(19735)
        return false
    }

    private fun notifySeedListener() {
        AppMethodBeat.i(19736)
        // The batch is flushed only when scrolling is idle and the batch is not empty.
        if (mScrollState == RecyclerView.SCROLL_STATE_IDLE && mExposedPositions.size > 0) {
            if (mExposureSeedListener != null && mExposureSeedListener.onSeedsExposed(mExposedPositions)) {
                mExposedPositions.clear()
            }
        }
        AppMethodBeat.o(19736)
    }

    fun reset() {
        AppMethodBeat.i(19737)
        mExposedViews.clear()
        mExposedPositions.clear()
        // The next global layout with children runs the first pass again.
        mNeedRefresh = true
        AppMethodBeat.o(19737)
    }

    fun markNeedRefresh() {
        mNeedRefresh = true
    }

    fun setExposureEnabled(enable: Boolean) {
        mExposureEnabled = enable
    }

    /**
     * 请求曝光可见条目
     *
     */
    fun onScrollStateChanged(newState: Int) {
        // This only runs exposure and does not update mScrollState or flush the batch.
        AppMethodBeat.i(19738)
        // 如果新的状态不是闲置状态，则曝光
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            exposeVisibleItems()
        }
        AppMethodBeat.o(19738)
    }
}
