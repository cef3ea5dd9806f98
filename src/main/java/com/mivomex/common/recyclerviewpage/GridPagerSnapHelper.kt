/*
 * Pages a horizontal grid by mapping between adapter positions, page indices (position divided by
 * row times column) and scroll offsets (page index times the RecyclerView's inner width). The
 * SnapHelper callbacks use this mapping to pick the first item of the target page and the pixel
 * distance to it. The scroll listener that attachToRecyclerView adds works out the page from the
 * offset each time scrolling stops and reports changes to the page listener. Row and column are
 * read on every mapping, so changing them moves all page boundaries.
 */
package com.mivomex.common.recyclerviewpage

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal grid of [row] rows and [column] columns per page to whole pages: a page is
 * as wide as the RecyclerView, a fling moves at most one page and every settled page is reported
 * to the page listener once.
 */
class GridPagerSnapHelper : SnapHelper() {

    private var row = 1
    private var column = 1
    private var recyclerView: RecyclerView? = null
    private var currentPage = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The page is checked only on idle, after any snap has finished, so the pages a drag
            // passes through are not reported.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val page = pageOfOffset(recyclerView)
                if (page != currentPage) {
                    currentPage = page
                    pageListener?.onPageTurning(page)
                }
            }
        }
    }

    fun setRow(row: Int): GridPagerSnapHelper {
        // Zero or negative values are ignored, so the divisions by row and column never divide by
        // zero.
        if (row > 0) this.row = row
        return this
    }

    fun setColumn(column: Int): GridPagerSnapHelper {
        if (column > 0) this.column = column
        return this
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // The listener is removed from the old view before the super call switches views, and
        // currentPage resets so the first page is not reported again.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        currentPage = 0
        recyclerView?.addOnScrollListener(scrollListener)
    }

    private fun pageWidth(view: RecyclerView): Int = view.width - view.paddingLeft - view.paddingRight

    private fun pageOfOffset(view: RecyclerView): Int {
        val width = pageWidth(view)
        if (width <= 0) return 0
        return (view.computeHorizontalScrollOffset() + width / 2) / width
    }

    /**
     * With 2 rows and 3 columns, position 13 gives 13 / 2 / 3 = 2, the third page, the same as 13
     * / 6.
     */
    private fun pageOfPosition(position: Int): Int = position / row / column

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val view = recyclerView ?: return intArrayOf(0, 0)
        if (!layoutManager.canScrollHorizontally()) return intArrayOf(0, 0)
        val page = pageOfPosition(layoutManager.getPosition(targetView))
        // With a page width of 1000, a target on page 2 and an offset of 1700, dx is 300 to the
        // right.
        val dx = page * pageWidth(view) - view.computeHorizontalScrollOffset()
        return intArrayOf(dx, 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val view = recyclerView ?: return null
        if (layoutManager.childCount == 0) return null
        val firstOfPage = pageOfOffset(view) * row * column
        // The result is capped at the last item so that a partial last page still yields a view;
        // it is null when that position is not laid out.
        return layoutManager.findViewByPosition(firstOfPage.coerceAtMost(layoutManager.itemCount - 1))
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val view = recyclerView ?: return RecyclerView.NO_POSITION
        val count = layoutManager.itemCount
        // The method returns no position when there are no items, or when the manager is neither a
        // GridLayoutManager nor able to scroll horizontally.
        if (count == 0 || layoutManager !is GridLayoutManager && !layoutManager.canScrollHorizontally()) {
            return RecyclerView.NO_POSITION
        }
        val pageSize = row * column
        val lastPage = (count - 1) / pageSize
        val width = pageWidth(view).coerceAtLeast(1)
        val offset = view.computeHorizontalScrollOffset()
        val page = when {
            // A fling moves to the next page boundary in its direction. With a width of 1000 and
            // an offset of 1500, a positive velocity gives 1 + 1 = 2 and a negative one gives 2499
            // / 1000 - 1 = 1. From exactly 2000, they give 3 and 1. The result is then clamped to
            // the first and last pages.
            velocityX > 0 -> offset / width + 1
            velocityX < 0 -> (offset + width - 1) / width - 1
            else -> pageOfOffset(view)
        }.coerceIn(0, lastPage)
        return page * pageSize
    }
}
