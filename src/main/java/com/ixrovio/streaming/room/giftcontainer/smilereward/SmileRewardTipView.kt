package com.ixrovio.streaming.room.giftcontainer.smilereward

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ixrovio.baselive.im.msg.AnchorReceiverSmileRewardMessage

/**
 * The host's smile-reward bar: shows the gift and count of the latest reward for the message's
 * showing time, then hides; a tap asks for the explanation (the tip block).
 */
class SmileRewardTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var tipBlock: (() -> Unit)? = null
    private val hide = Runnable { visibility = View.GONE }

    init {
        gravity = Gravity.CENTER_VERTICAL
        setOnClickListener { tipBlock?.invoke() }
    }

    fun setSmileRewardTipBlock(block: () -> Unit) {
        tipBlock = block
    }

    fun setMessage(message: AnchorReceiverSmileRewardMessage) {
        text = "${message.giftName.orEmpty()} x${message.giftCount ?: 0}"
        visibility = View.VISIBLE
        removeCallbacks(hide)
        postDelayed(hide, message.getDelayedTime())
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(hide)
        super.onDetachedFromWindow()
    }
}
