/*
 * Displays a live-room chat list that follows new messages while the user is at the bottom and
 * otherwise shows a new-message button. initListeners attaches the layout manager, the adapter,
 * the scroll listener and a spacing decoration to rvMessage. updateMessages appends each batch to
 * CRoomMessageAdapter, merges back-to-back enter messages that arrive within two seconds, and
 * trims the list once it passes 200 items. It then jumps, smooth-scrolls or shows the button.
 * dispatchTouchEvent decides when the parent may take horizontal swipes.
 */
package com.ixrovio.live.liveroom.chatcontainer.chatmessage

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.adapter.CRoomMessageAdapter
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.live_layout_chat_message.view.*
import kotlin.math.abs

class XYZChatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var messageAdapter: CRoomMessageAdapter
    private var layoutManager: LinearLayoutManager
    /**
     * Two smooth scrollers with different speeds; currentScroller is the one started last, so it
     * can be stopped before the next scroll begins.
     */
    private var slowScroller: MessageScroller
    private var fastScroller: MessageScroller
    private var currentScroller: MessageScroller
    /**
     * Holds the dy of the latest onScrolled call and is reset to 0 when scrolling goes idle; a
     * positive value means the list is moving toward its end.
     */
    private var scrollDy = 0
    /**
     * Touch-down coordinates, used as the origin for measuring drag direction in
     * dispatchTouchEvent.
     */
    private var downX = 0f
    private var downY = 0f
    private var touchSlop = 0
    /**
     * Vertical item offsets in pixels, converted from dp once in init and read by the item
     * decoration.
     */
    private var itemTopSpacing = 0
    private var itemBottomSpacing = 0
    private var groupTopSpacing = 0
    private var groupBottomSpacing = 0

    init {
        AppMethodBeat.i(33157)
        messageAdapter = CRoomMessageAdapter()
        layoutManager = LinearLayoutManager(context)
        // A larger value means a slower scroll: at 480 dpi, 260 gives about 0.54 ms per pixel,
        // while the fast scroller's 150 gives about 0.31 ms.
        slowScroller = MessageScroller(260f, context)
        fastScroller = MessageScroller(150f, context)
        currentScroller = slowScroller
        // Inflates into this view with attachToRoot set to true; rvMessage and btnNewMessage are
        // reached through the synthetic accessors for this layout.
        LayoutInflater.from(context).inflate(R.layout.live_layout_chat_message, this, true)
        val viewConfiguration = ViewConfiguration.get(context)
        // Scaled touch slop; dispatchTouchEvent uses three times this value as the limit for a
        // diagonal drag.
        touchSlop = viewConfiguration.scaledTouchSlop
        itemTopSpacing = LuxScreenUtil.dp2px(10f)
        itemBottomSpacing = LuxScreenUtil.dp2px(2f)
        groupTopSpacing = LuxScreenUtil.dp2px(12f)
        groupBottomSpacing = LuxScreenUtil.dp2px(4f)
        AppMethodBeat.o(33157)
    }

    /**
     * Wires the three callbacks into the adapter and sets up rvMessage; each call adds another
     * scroll listener and another decoration, so it is meant to run once.
     */
    fun initListeners(onUserClick: ((String) -> Unit), onContentClick: ((Int, Any?) -> Unit),
                      onLongClick: ((CRoomMessage) -> Boolean)) {
        AppMethodBeat.i(33147)
        // Setup internal listeners
        setupListeners()
        messageAdapter.init(onUserClick, onContentClick, onLongClick)
        // Setup RecyclerView
        rvMessage.layoutManager = layoutManager
        rvMessage.adapter = messageAdapter

        rvMessage.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                AppMethodBeat.i(33144)
                super.getItemOffsets(outRect, view, parent, state)
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                val position = layoutParams.viewAdapterPosition
                val type = messageAdapter.getItemViewType(position)
                // Offsets depend on the live type. In video rooms, only type 3 gets 2dp above and
                // below. In other rooms, type 1 gets 10dp above and 2dp below, type 3 gets 12dp
                // above and 4dp below, and every other type gets none.
                if (LiveRepository.getInstance().getLiveTypeEnum().isVideo) {
                    when (type) {
                        3 -> {
                            outRect.top = itemBottomSpacing
                            outRect.bottom = itemBottomSpacing
                        }
                        else -> {
                            outRect.top = 0
                            outRect.bottom = 0
                        }
                    }
                } else {
                    when (type) {
                        1 -> {
                            outRect.top = itemTopSpacing
                            outRect.bottom = itemBottomSpacing
                        }
                        3 -> {
                            outRect.top = groupTopSpacing
                            outRect.bottom = groupBottomSpacing
                        }
                        else -> {
                            outRect.top = 0
                            outRect.bottom = 0
                        }
                    }
                }
                AppMethodBeat.o(33144)
            }
        })
        AppMethodBeat.o(33147)
    }

    private fun setupListeners() {
        AppMethodBeat.i(33148)
        rvMessage.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppMethodBeat.i(33141)
                // When a scroll comes to rest at the end of the list, the new-message button is
                // hidden, so scrolling down by hand clears it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollDy = 0
                    // Check if we scrolled to bottom
                    if (isLastItemVisible()) {
                        hideNewMessageButton()
                    }
                }
                AppMethodBeat.o(33141)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                AppMethodBeat.i(33142)
                // Only the latest dy is kept, so while settling, updateMessages sees the direction
                // of the last frame of a fling.
                scrollDy = dy
                AppMethodBeat.o(33142)
            }
        })
        // A tap jumps to the last message and reports the tap to the auto tracker.
        btnNewMessage.setOnClickListener { view ->
            AppMethodBeat.i(33143)
            scrollToBottom()
            AutoTrackerHelper.trackViewSelected(view)
            AppMethodBeat.o(33143)
        }
        AppMethodBeat.o(33148)
    }

    /**
     * Runs before children receive the event, so the parent learns whether it may intercept before
     * the RecyclerView handles the gesture; the event is then dispatched as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        AppMethodBeat.i(33149)
        val x = ev.x
        val y = ev.y
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Blocking interception on down keeps the parent from taking the gesture until a
                // move shows it is mostly horizontal.
                parent.requestDisallowInterceptTouchEvent(true)
                downX = x
                downY = y
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveOffsetX = x - downX
                val moveOffsetY = y - downY
                // A mostly horizontal move frees the parent only while vertical travel stays
                // within three slops: with a slop of 24 px, dx 100 and dy 80 keep the parent
                // blocked, while dx 100 and dy 40 let it intercept.
                if (abs(moveOffsetX) > abs(moveOffsetY)) {
                    //水平方向滑动
                    if (abs(moveOffsetY) > touchSlop * 3) {
                        //斜着的滑动，外层viewpager不可以滑动
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        //水平视为，viewpager可以滑动
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    // A mostly vertical move keeps the parent blocked in both directions; a move
                    // with no offset at all leaves the last request in place.
                    if (abs(moveOffsetY) > 0F) {
                        if (moveOffsetY > 0F) {
                            //向下滑动
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            //向上滑动
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            }
        }
        val result = super.dispatchTouchEvent(ev)
        AppMethodBeat.o(33149)
        return result
    }

    /**
     * Takes a timestamp in milliseconds, compared with System.currentTimeMillis, paired with a
     * batch of messages. The scroll decision is made before the batch is added, because adding it
     * would change whether the last item is visible.
     */
    fun updateMessages(data: Pair<Long, MutableList<CRoomMessage>>) {
        AppMethodBeat.i(33150)
        // Treats both a null and an empty adapter list as a first load.
        val isFirstLoad = messageAdapter.data.isNullOrEmpty()
        val shouldScrollToBottom: Boolean = if (isFirstLoad) {
            true
        } else when (rvMessage.scrollState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                false
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                scrollDy > 0
            }
            else -> {
                // Update UI based on scroll position
                isLastItemVisible()
            }
        }
        val timestamp = data.first
        val messageList = data.second
// Check if this is a fast-arriving message
        if ((System.currentTimeMillis() - timestamp > 2000) || messageAdapter.data!!.isEmpty()) {
            // Reached when the batch is more than two seconds old or the list is empty; for
            // example, a timestamp 2500 ms old is appended without merging.
            messageAdapter.addData(messageList)
        } else {
            // Only the batch's first message is compared with the current last item, so a merge
            // replaces at most one row per batch.
            val message = messageList.first()
// Consecutive enter messages: replace the last one
            if (messageAdapter.data!![messageAdapter.data!!.size - 1] is CRoomEnterMessage && message is CRoomEnterMessage) {
                // Overwrites the last enter message in place and refreshes only that row, so the
                // list length does not change.
                messageAdapter.data!![messageAdapter.data!!.size - 1] = message
                messageAdapter.notifyItemChanged(messageAdapter.itemCount - 1)
                // If more messages exist, add the rest
                if (messageList.size > 1) {
                    // Changes the caller's list: the merged first element is removed so it is not
                    // added twice, and the smaller messageList.size is what scrollToNewMessages
                    // later receives.
                    messageList.removeAt(0)
                    messageAdapter.addData(messageList)
                }
            } else {
                messageAdapter.addData(messageList)
            }
        }
// Batch delete extra messages if too many
        if (messageAdapter.data!!.size > 200) {
            // Past 200 items, the oldest 100 are dropped in one step, so 201 items become 101. The
            // view then jumps to the bottom whatever shouldScrollToBottom says.
            messageAdapter.data!!.subList(0, 100).clear()
            messageAdapter.notifyItemRangeRemoved(0, 100)
            scrollToBottom()
        } else if (isFirstLoad) {
            // A first load jumps straight to the bottom without animation.
            scrollToBottom()
        } else if (shouldScrollToBottom) {
            // The batch size picks the scroll speed in scrollToNewMessages.
            scrollToNewMessages(messageList.size)
        } else {
            // The user is away from the bottom, so the list stays put and the button offers a way
            // back.
            showNewMessageButton()
        }
        AppMethodBeat.o(33150)
    }

    fun clearMessages() {
        AppMethodBeat.i(33151)
        // Empties the adapter's backing list and redraws every row; scrollDy and currentScroller
        // are left as they are.
        messageAdapter.data.clear()
        messageAdapter.notifyDataSetChanged()
        hideNewMessageButton()
        AppMethodBeat.o(33151)
    }

    fun scrollToBottom() {
        AppMethodBeat.i(33152)
        // Posted so the jump runs after the adapter change has been laid out; the attach check
        // skips it if the view has left the window in the meantime.
        post(object : Runnable {
            override fun run() {
                AppMethodBeat.i(33145)
                if (!isAttachedToWindow) {
                    AppMethodBeat.o(33145)
                    return
                }
                val messageCount = messageAdapter.itemCount
                if (messageCount <= 0) {
                    AppMethodBeat.o(33145)
                    return
                }
                // Jumps to the last index without animation and hides the button.
                rvMessage?.scrollToPosition(messageCount - 1)
                hideNewMessageButton()
                AppMethodBeat.o(33145)
            }
        })
        AppMethodBeat.o(33152)
    }

    private fun scrollToNewMessages(newCount: Int) {
        AppMethodBeat.i(33153)
        post(object : Runnable {
            override fun run() {
                AppMethodBeat.i(33146)
                if (!isAttachedToWindow) {
                    AppMethodBeat.o(33146)
                    return
                }
                val messageCount = messageAdapter.itemCount
                if (messageCount <= 0) {
                    AppMethodBeat.o(33146)
                    return
                }
                // Stops the scroller started last, which may still be running, before choosing
                // which instance to retarget and start.
                currentScroller.prepareSmoothScroll()
                // More than six new messages use the fast scroller; for example, a batch of 7
                // scrolls at 150 rather than 260 divided by densityDpi ms per pixel.
                currentScroller = if (newCount > 6) fastScroller else slowScroller
                currentScroller.targetPosition = messageCount
                // The button is hidden as soon as the smooth scroll starts, not when it finishes.
                layoutManager.startSmoothScroll(currentScroller)
                hideNewMessageButton()
                AppMethodBeat.o(33146)
            }
        })
        AppMethodBeat.o(33153)
    }

    /**
     * True when the last item is at least partly visible, or when no item has been laid out yet.
     */
    private fun isLastItemVisible(): Boolean {
        AppMethodBeat.i(33154)
        val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        // Checks the last completely visible item first. With itemCount 0 the threshold is -1, so
        // a result of -1 (nothing fully visible) counts as visible.
        if (lastCompletelyVisibleItemPosition >= layoutManager.itemCount - 1) {
            AppMethodBeat.o(33154)
            return true
        } else {
            // Falls back to the last partly visible item: with 50 items, a last completely visible
            // position of 47 but a last visible position of 49 still returns true.
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            if (lastVisibleItemPosition < 0) {
                AppMethodBeat.o(33154)
                return true
            } else {
                val result = lastVisibleItemPosition >= layoutManager.itemCount - 1
                AppMethodBeat.o(33154)
                return result
            }
        }
    }

    private fun showNewMessageButton() {
        AppMethodBeat.i(33155)
        // Visibility is written only when it changes, so repeated calls from updateMessages do
        // nothing once the button is showing.
        if (btnNewMessage.visibility != View.VISIBLE) {
            btnNewMessage.visibility = View.VISIBLE
        }
        AppMethodBeat.o(33155)
    }

    private fun hideNewMessageButton() {
        AppMethodBeat.i(33156)
        if (btnNewMessage.visibility != View.GONE) {
            btnNewMessage.visibility = View.GONE
        }
        AppMethodBeat.o(33156)
    }

    /**
     * Smooth scroller whose time per pixel is speedPerPixel divided by the screen's densityDpi;
     * speedPerPixel is a var, so the speed can change between scrolls.
     */
    class MessageScroller(var speedPerPixel: Float, context: Context) : LinearSmoothScroller(context) {
        protected override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            AppMethodBeat.i(33138)
            val calculateSpeedPerPixel =
                    speedPerPixel / displayMetrics.densityDpi //每像素用时多少毫秒
            AppMethodBeat.o(33138)
            return calculateSpeedPerPixel
        }

        fun prepareSmoothScroll() {
            AppMethodBeat.i(33139)
            // stop() ends this scroller's run if it is active, so scrollToNewMessages can start a
            // fresh run from the current position.
            stop()
            AppMethodBeat.o(33139)
        }

        init {
            AppMethodBeat.i(33140)
            AppMethodBeat.o(33140)
        }
    }
}
