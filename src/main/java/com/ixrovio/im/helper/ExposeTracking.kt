/*
 * Reports which adapter positions are visible: scroll-idle, adapter changes and inserts, start()
 * and refresh() each post a report built from the layout manager's first and last visible
 * positions. reset() sets a flag that silences reports until refresh(); stop() and release()
 * detach both listeners.
 */
package com.ixrovio.im.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import io.reactivex.functions.Consumer

/**
 * Hands the adapter positions that are on screen to [onExpose] once the list has laid out and
 * each time a scroll comes to rest.
 */
class ExposeTracking(
    private val recyclerView: RecyclerView,
    private val onExpose: Consumer<List<Int>>
) {

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                report()
            }
        }
    }

    private val layoutListener = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            recyclerView.post { report() }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            recyclerView.post { report() }
        }
    }

    private var paused = false

    fun start() {
        recyclerView.addOnScrollListener(scrollListener)
        // Only the adapter set at this moment is observed; stop() unregisters from the adapter set
        // then, which must be the same one.
        recyclerView.adapter?.registerAdapterDataObserver(layoutListener)
        recyclerView.post { report() }
    }

    fun stop() {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.adapter?.unregisterAdapterDataObserver(layoutListener)
    }

    /** Reports again what is on screen now, after a [reset]. */
    fun refresh() {
        paused = false
        recyclerView.post { report() }
    }

    /** Holds reports back while the list is being replaced, until [refresh]. */
    fun reset() {
        paused = true
    }

    fun release() = stop()

    private fun report() {
        if (paused) {
            return
        }
        val positions = visiblePositions()
        // An empty result, as before the first layout, sends nothing.
        if (positions.isNotEmpty()) {
            onExpose.accept(positions)
        }
    }

    private fun visiblePositions(): List<Int> {
        val range = when (val lm = recyclerView.layoutManager) {
            is LinearLayoutManager -> lm.findFirstVisibleItemPosition() to lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                // Staggered grids give one position per span; the smallest first and largest last
                // bound the range, e.g. firsts [2, 0] and lasts [5, 7] give 0..7.
                val first = lm.findFirstVisibleItemPositions(null).minOrNull() ?: RecyclerView.NO_POSITION
                val last = lm.findLastVisibleItemPositions(null).maxOrNull() ?: RecyclerView.NO_POSITION
                first to last
            }
            else -> RecyclerView.NO_POSITION to RecyclerView.NO_POSITION
        }
        // NO_POSITION or an inverted range means nothing is visible; otherwise every position
        // between is reported, partly visible items included, e.g. 3..6 yields [3, 4, 5, 6].
        if (range.first == RecyclerView.NO_POSITION || range.second < range.first) {
            return emptyList()
        }
        return (range.first..range.second).toList()
    }
}
