/*
 * A horizontal send button in two halves, where the right half's label and click target follow the
 * RewardState given to setRewardViewState. Each click reports the view or its on-screen position
 * first, then a callback with no arguments, so a listener can implement either. setNobleName and
 * setFreeCountdown store their value and relabel only while their own state is showing; otherwise
 * the value waits for the next time that state is set.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.ixrovio.live.R

/**
 * The gift panel's send button: the count on the left (R.id.llGiftCount, the number picker's
 * anchor; a tap opens the picker), the action on the right, labelled by the state the panel sets.
 */
class RewardGiftView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Only SHOW_NOBILITY and SPONSOR_CARD change what a right-half click reports; every other
     * state reports a send.
     */
    enum class RewardState { SHOW_NORMAL, SHOW_SEND, FREE_GIFT_COUNTDOWN, SHOW_NOBILITY, SHOW_USE_CARD, SPONSOR_CARD }

    /** Listeners implement the callbacks they use; the left part reports a number click, the right part the action of the state. */
    interface OnGiftClickListener {
        fun onLeftClick(imageView: View, intArray: IntArray?) {}
        fun onRightClick(intArray: IntArray) {}
        fun onNumberClick() {}
        fun onSendClick() {}
        fun onLinkClick() {}
        fun onNobilityCarClick() {}
        fun onSponsorCarClick() {}
    }

    private val countLayout = LinearLayoutCompat(context).apply { id = R.id.llGiftCount }
    private val countView = TextView(context)
    private val actionView = TextView(context)
    private var listener: OnGiftClickListener? = null
    private var state = RewardState.SHOW_NORMAL
    private var freeSeconds = 0L
    private var nobleName = ""

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        countView.gravity = Gravity.CENTER
        countLayout.gravity = Gravity.CENTER
        countLayout.addView(countView)
        actionView.gravity = Gravity.CENTER
        addView(countLayout, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(actionView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        // The count starts as x1; setGiftCount only formats the number, so 10 shows as x10.
        setGiftCount(1)
        countLayout.setOnClickListener { v ->
            val location = IntArray(2).also { v.getLocationOnScreen(it) }
            listener?.onLeftClick(v, location)
            listener?.onNumberClick()
        }
        actionView.setOnClickListener { v ->
            val location = IntArray(2).also { v.getLocationOnScreen(it) }
            when (state) {
                RewardState.SHOW_NOBILITY -> listener?.onNobilityCarClick()
                RewardState.SPONSOR_CARD -> listener?.onSponsorCarClick()
                else -> {
                    listener?.onRightClick(location)
                    listener?.onSendClick()
                }
            }
        }
        // Sets the initial send label and shows the count half.
        setRewardViewState(RewardState.SHOW_NORMAL)
    }

    fun setOnGiftClickListener(listener: OnGiftClickListener?) {
        this.listener = listener
    }

    fun setGiftCount(count: Int) {
        countView.text = "x$count"
    }

    fun setNobleName(name: String) {
        nobleName = name
        if (state == RewardState.SHOW_NOBILITY) setRewardViewState(state)
    }

    fun setFreeCountdown(seconds: Long) {
        freeSeconds = seconds
        if (state == RewardState.FREE_GIFT_COUNTDOWN) setRewardViewState(state)
    }

    /** SHOW_NORMAL and SHOW_SEND both send; the count part shows only where a count can be chosen. */
    fun setRewardViewState(state: RewardState) {
        this.state = state
        // The when covers every state as an expression, so a new RewardState does not compile
        // until it has a label here.
        actionView.text = when (state) {
            RewardState.SHOW_NORMAL, RewardState.SHOW_SEND -> context.getString(R.string.live_reward_send)
            RewardState.FREE_GIFT_COUNTDOWN -> context.getString(R.string.live_reward_free_countdown, freeSeconds)
            RewardState.SHOW_NOBILITY -> context.getString(R.string.live_reward_open_noble, nobleName)
            RewardState.SHOW_USE_CARD -> context.getString(R.string.live_reward_use_card)
            RewardState.SPONSOR_CARD -> context.getString(R.string.live_reward_sponsor)
        }
        // The count half is hidden in every state that does not send a chosen number.
        countLayout.visibility = if (state == RewardState.SHOW_NORMAL || state == RewardState.SHOW_SEND) VISIBLE else GONE
    }

    /** A disabled button shows dimmed and takes no clicks. */
    fun setViewEnable(enable: Boolean) {
        // An alpha of 0.4 dims both halves together.
        alpha = if (enable) 1f else 0.4f
        setViewClickable(enable)
    }

    /**
     * A disabled view still consumes touches but does not run its click listener; clickable is set
     * alongside so re-enabling restores taps.
     */
    fun setViewClickable(clickable: Boolean) {
        countLayout.isClickable = clickable
        actionView.isClickable = clickable
        countLayout.isEnabled = clickable
        actionView.isEnabled = clickable
    }
}
