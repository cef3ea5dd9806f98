package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardStatus

/**
 * The combo button shown after a send: each tap sends the same gift again and restarts the
 * countdown; a long press sends a super combo where enabled. When the countdown runs out the
 * finish listener is told.
 */
class GiftPanelDoubleHitView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Listeners implement the callback they use: the gift panel's sends, or the custom gift's. */
    interface DoubleHitRewardListener {
        fun onDoubleHitReward(sendCount: Int, batchSize: Int, state: GiftRewardStatus) {}
        fun onReward(repeatCount: Int, batchSize: Int, status: GiftRewardStatus) {}
    }

    private val button = TextView(context).also {
        it.gravity = Gravity.CENTER
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
    private var rewardListener: DoubleHitRewardListener? = null
    private var finishListener: ((Boolean) -> Unit)? = null
    private var durationMs = 5000
    private var remainingMs = 0
    private var hits = 0
    private var superCombo = false
    private var giftId: Int? = null
    private var lastResult: GiftRewardResult? = null
    private val tick = object : Runnable {
        override fun run() {
            remainingMs -= TICK_MS
            if (remainingMs <= 0) {
                val combo = hits > 0
                hide()
                finishListener?.invoke(combo)
                return
            }
            render()
            postDelayed(this, TICK_MS.toLong())
        }
    }

    init {
        visibility = GONE
        button.setOnClickListener {
            hits++
            restartCountdown()
            rewardListener?.onDoubleHitReward(1, 1, GiftRewardStatus.SEND)
            rewardListener?.onReward(1, 1, GiftRewardStatus.CUSTOM_SEND)
        }
        button.setOnLongClickListener {
            if (!superCombo) return@setOnLongClickListener false
            restartCountdown()
            rewardListener?.onDoubleHitReward(1, 1, GiftRewardStatus.CLICK_SUPER)
            rewardListener?.onReward(1, 1, GiftRewardStatus.CLICK_SUPER)
            true
        }
    }

    fun setDoubletHitRewardListener(listener: DoubleHitRewardListener?) {
        rewardListener = listener
    }

    fun setDoubleHitFinishListener(listener: (Boolean) -> Unit) {
        finishListener = listener
    }

    /** Shows the button for [durationMs] milliseconds for the gift [giftId]. */
    fun show(durationMs: Int, enableSuperCombo: Boolean, giftId: Int?) {
        if (this.giftId != giftId) hits = 0
        this.giftId = giftId
        this.durationMs = durationMs
        superCombo = enableSuperCombo
        visibility = VISIBLE
        restartCountdown()
    }

    fun hide() {
        removeCallbacks(tick)
        visibility = GONE
        hits = 0
    }

    /** The last send's result: its gift count is shown on the button. */
    fun showResult(result: GiftRewardResult?) {
        lastResult = result
        render()
    }

    fun setSendGiftResponseInfo(result: GiftRewardResult?) = showResult(result)

    private fun restartCountdown() {
        removeCallbacks(tick)
        remainingMs = durationMs
        render()
        postDelayed(tick, TICK_MS.toLong())
    }

    private fun render() {
        val count = lastResult?.giftCount ?: hits
        button.text = context.getString(R.string.live_double_hit, count, (remainingMs + 999) / 1000)
    }

    companion object {
        private const val TICK_MS = 100
    }
}
