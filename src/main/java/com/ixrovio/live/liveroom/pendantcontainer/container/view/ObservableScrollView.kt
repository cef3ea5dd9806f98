/*
 * A ScrollView that reports each scroll position to a single listener and records whether a finger
 * is currently on it. Scroll changes arrive through onScrollChanged, which passes the scroll range
 * and the new offset to the listener. Touch actions update the touching flag before the normal
 * ScrollView handling runs, and isTouching exposes that flag to the owning layout.
 */
package com.ixrovio.live.liveroom.pendantcontainer.container.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.bx.soraka.trace.core.AppMethodBeat

class ObservableScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {

    init {
        AppMethodBeat.i(49240)
        AppMethodBeat.o(49240)
    }
    /**
     * True from a down or move until an up or cancel arrives.
     */
    private var touching: Boolean = false

    private var scrollListener: OnScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        AppMethodBeat.i(49237)
        super.onScrollChanged(l, t, oldl, oldt)
        // The last child's height minus this view's height is the largest possible offset: with a
        // 600px child in a 200px view, end is 400 and t reaches 400 at the bottom.
        val child = getChildAt(childCount - 1)

        scrollListener?.onScrolled(0, child.height - height, t)

        AppMethodBeat.o(49237)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        AppMethodBeat.i(49238)
        ev?.let {
            // Compares the raw action, so any other action value leaves the flag as it was.
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    touching = true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    touching = false
                }

                MotionEvent.ACTION_MOVE -> {
                    touching = true
                }
            }
        }

        // The flag is updated first so that isTouching already reflects this event while scrolling
        // is handled.
        val result = super.onTouchEvent(ev)
        AppMethodBeat.o(49238)
        return result
    }
    fun isTouching(): Boolean {
        return touching
    }


    fun setScrollListener(scrollListener: OnScrollListener) {
        AppMethodBeat.i(49239)
        this.scrollListener = scrollListener
        AppMethodBeat.o(49239)
    }
    
    /**
     * Start is always 0 and end is the maximum scroll offset, so current lies between them.
     */
    interface OnScrollListener {
        /**
         * @param start 起始点
         * @param end 终点
         * @param current 当前滑动距离
         */
        fun onScrolled(start: Int, end: Int, current: Int)
    }
}
