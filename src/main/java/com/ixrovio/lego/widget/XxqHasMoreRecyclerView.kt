/*
 * Extends RecyclerView to detect a vertical swipe longer than a 20 dp threshold when the list
 * cannot scroll any further, and reports it to one registered listener. dispatchTouchEvent saves
 * the Y of each ACTION_DOWN and compares it with the following ACTION_UP. Every event is then
 * passed on unchanged, so normal scrolling still happens.
 */
package com.ixrovio.lego.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxScreenUtil

import kotlin.math.abs

class XxqHasMoreRecyclerView : RecyclerView {

    companion object {
        val threshold = LuxScreenUtil.dp2pxFloat(20f)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(21321)
        AppMethodBeat.o(21321)
    }

    /**
     * Set on each ACTION_DOWN and read on the next ACTION_UP.
     */
    private var lastTouchY = 0f
    private var moreListener: OnFirstLastMoreListener? = null

    // A swipe longer than the threshold at the top or bottom edge notifies the listener
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        AppMethodBeat.i(21318)
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.y
            Log.e("setOnTouchListener", "ACTION_DOWN mLastY:$lastTouchY")
        } else if (ev?.action == MotionEvent.ACTION_UP) {
            Log.e("setOnTouchListener", "ACTION_UP event.y" + ev.y)
            val dy = ev.y - lastTouchY
            Log.e("setOnTouchListener", "dy:$dy")
            // A positive dy means the finger moved down; if the list cannot scroll up, the top is
            // reported. Otherwise, a move past the threshold in either direction while the list
            // cannot scroll down reports the bottom, for example dy of -30 dp at the end of the
            // list. A gesture triggers at most one callback.
            if (dy > threshold && !canScrollVertically(-1)) {
                moreListener?.onReachTop()
            } else if (abs(dy) > threshold && !canScrollVertically(1)) {
                moreListener?.onReachBottom()
            }
        }
        // Runs after the checks for every event, so the listener fires before the list itself
        // handles the up event.
        val result = super.dispatchTouchEvent(ev)
        AppMethodBeat.o(21318);return result
    }

    fun setOnFirstLastMoreListener(onFirstLastMoreListener: OnFirstLastMoreListener) {
        AppMethodBeat.i(21319)
        this.moreListener = onFirstLastMoreListener
        AppMethodBeat.o(21319)
    }

    interface OnFirstLastMoreListener {
        fun onReachTop()
        fun onReachBottom()
    }
}
