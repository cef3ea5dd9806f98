/*
 * Hosts the room's scrolling message list and a new-message tip button, and decides for each touch
 * gesture whether the list or its parent takes vertical drags. The list's adapter comes from
 * setMessageAdapter, and callers show the tip through setUnreadStatus. The tip hides again once
 * the user reaches the bottom, either by scrolling there or by tapping the tip, which jumps to the
 * last item. isAtBottom and scrollToBottom both rely on the adapter's item count, and
 * dispatchTouchEvent uses scroll limits captured at touch-down.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixrovio.streaming.R
import kotlinx.android.synthetic.main.screen_view_message.view.*

class MessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // The item decoration reads these for every item as its top and bottom offsets. At 0, items
    // touch directly.
    private var topSpacing: Int = 0
    private var bottomSpacing: Int = 0

    /**
     * 判断是否可以向上滚动
     */
    private var canScrollUp = false
    /**
     * 判断是否可以向下滚动
     */
    private var canScrollDown = false

    // Position at touch-down. Only the Y value is compared during moves, to tell the drag
    // direction.
    private var downRawX = 0f
    private var downRawY = 0f

    private var touchSlop: Int

    init {
        // Attaches the layout to this view, which provides the rvMessage and btnUnreadTips
        // references used below.
        LayoutInflater.from(context).inflate(R.layout.screen_view_message, this, true)

        val configuration = ViewConfiguration.get(this.context)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        touchSlop = configuration.scaledTouchSlop

        // isAtBottom casts to LinearLayoutManager, so another manager type makes it treat the last
        // visible position as 0.
        rvMessage?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)

        rvMessage?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = topSpacing
                outRect.bottom = bottomSpacing
            }
        })

        rvMessage?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                //在UI上隐藏新消息提示
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom()) {
                    setUnreadStatus(false)
                }
            }
        })

        btnUnreadTips?.setOnClickListener {
            setUnreadStatus(false)
            if (!isAtBottom()) {
                scrollToBottom()
            }
        }
    }

    fun setMessageAdapter(adapter: androidx.recyclerview.widget.RecyclerView.Adapter<out androidx.recyclerview.widget.RecyclerView.ViewHolder>) {
        rvMessage?.adapter = adapter
    }

    /**
     * 在新消息达到时，显示新消息提示
     */
    fun setUnreadStatus(visible: Boolean) {
        if (visible) {
            if (btnUnreadTips?.visibility != View.VISIBLE) {
                btnUnreadTips?.visibility = View.VISIBLE
            }
        } else {
            if (btnUnreadTips?.visibility != View.GONE) {
                btnUnreadTips?.visibility = View.GONE
            }
        }
    }

    /**
     * 立即滑动到底部
     */
    fun scrollToBottom() {
        rvMessage?.let {
            val adapter = it.adapter
            if (adapter != null) {
                // Jumps without animation; with 20 items the target is position 19.
                rvMessage?.scrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    /**
     * 判断消息列表是否已经在底部
     */
    fun isAtBottom(): Boolean {
        val layoutManager = rvMessage?.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager
        val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
        // A partly visible last item counts as the bottom: 20 items with last visible position 19
        // gives 19 >= 19, which is true. With no layout manager or adapter the check is 0 >= -1,
        // which is also true.
        return lastVisibleItemPosition >= (rvMessage?.adapter?.itemCount ?: 0) - 1
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Scroll limits are captured once per gesture here and are not refreshed on moves, so
            // reaching an edge mid-drag does not hand the drag to the parent until the next touch.
            // Disallowing interception at once keeps the parent from taking the gesture before its
            // direction is known.
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                canScrollDown = canScrollDown()
                canScrollUp = canScrollUp()
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Equal Y values fall to the else branch and are handled as an upward drag.
                if (downRawY < ev.rawY) { // 手指向下滑动
                    if (canScrollUp) { //内部有消息列表可以向上滚动，自己处理事件
                        parent?.requestDisallowInterceptTouchEvent(true)
                    } else { //未有消息列表向上滚动，锅个滑动给父布局处理
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                } else { // 手指向上滑动
                    if (canScrollDown) { //内部消息列表可以向下滑动，由自己处理事件
                        parent?.requestDisallowInterceptTouchEvent(true)
                    } else { //内部消息列表已在底部，锅个滑动给父布局处理
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            else -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun canScrollDown(): Boolean {
        return rvMessage?.canScrollVertically(1) == true
    }

    private fun canScrollUp(): Boolean {
        return rvMessage?.canScrollVertically(-1) == true
    }

}
