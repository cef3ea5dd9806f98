/*
 * Shows a titled edit field with a send button that becomes an unclickable countdown after a tap
 * and turns back into the send button when the count reaches zero. The constructor reads the
 * labels and the countdown length from XML and has to set sendTxt and timeTxt before
 * setupSendButton, because updateSendButton reads both lateinit strings and would throw if either
 * were unset. A tap resets remainingSeconds to timingMax and calls tick, which decrements the
 * count, redraws through updateSendButton and posts itself again one second later while the count
 * is above zero. remainingSeconds is the only state that the click handler, tick and
 * updateSendButton share.
 */
package com.ixrovio.lux.widget.input

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.R
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class MessageSendInputView : FrameLayout {
    //发送按钮文案
    private lateinit var sendTxt: String
    /**
     * Used as a String.format pattern with the remaining seconds as its only argument; if the
     * pattern has no specifier, the number is simply not shown.
     */
    private lateinit var timeTxt: String
    //按钮重置最大值
    private var timingMax: Int = DEFAULT_TIMING_MAX
    //倒计时当前值
    private var remainingSeconds = DEFAULT_TIMING_MAX

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(26213)
        LayoutInflater.from(context).inflate(R.layout.llux_message_send_input_view, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageSendInputView)
        setTitleTxt(typedArray.getString(R.styleable.MessageSendInputView_llux_message_send_input_title_txt))
        setEditHint(typedArray.getString(R.styleable.MessageSendInputView_llux_message_send_input_edit_hint))
        setEditTxt(typedArray.getString(R.styleable.MessageSendInputView_llux_message_send_input_edit_txt))
        setSendTxt(typedArray.getString(R.styleable.MessageSendInputView_llux_message_send_input_send_txt))
        setTimingTxt(typedArray.getString(R.styleable.MessageSendInputView_llux_message_send_input_timing_txt))
        // This has to run before setupSendButton so that the first redraw compares against the
        // configured maximum and not the default of 10.
        setTimingMax(typedArray.getInt(R.styleable.MessageSendInputView_llux_message_send_input_timing_max, DEFAULT_TIMING_MAX))
        typedArray.recycle()
        setupSendButton()
        AppMethodBeat.o(26213)
    }

    /**
     * Runs once per second via postDelayed. With timingMax 10, a tap shows 9 down to 1, then the
     * send text at 0, where the ticks stop so a new tap starts the only chain.
     */
    private fun tick() {
        AppMethodBeat.i(26201)
        // Once the hosting Activity is finishing or destroyed, the tick does nothing and posts
        // nothing further, which ends the chain.
        var finishing = false
        if (context is Activity) {
            finishing = (context as Activity).isFinishing or (context as Activity).isDestroyed
        }
        if (!finishing) {
            if (remainingSeconds > 0) {
                remainingSeconds--
                updateSendButton()
                if (remainingSeconds > 0) postDelayed({
                    AppMethodBeat.i(26197)
                    tick()
                    AppMethodBeat.o(26197)
                }, 1000)
            } else {
                // Reached only when tick runs with the count already at zero; resetting to
                // timingMax makes updateSendButton show the send text again.
                remainingSeconds = timingMax
                updateSendButton()
            }
        }
        AppMethodBeat.o(26201)
    }

    private fun setupSendButton() {
        AppMethodBeat.i(26202)
        // Starting at timingMax makes updateSendButton take its else branch, so the button first
        // shows sendTxt and can be clicked.
        remainingSeconds = timingMax
        updateSendButton()
        findViewById<TextView>(R.id.messageSendInputSend).setOnClickListener { v ->
            AppMethodBeat.i(26198)
            // The reset comes before tick, so the first tick drops the count from timingMax to
            // timingMax - 1, and with 10 the label first shows 9.
            remainingSeconds = timingMax
            tick()
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(26198)
        }
        AppMethodBeat.o(26202)
    }

    fun setTitleTxt(titleTxt: CharSequence?) {
        AppMethodBeat.i(26204)
        findViewById<TextView>(R.id.messageSendInputTitle).text = titleTxt
                ?: resources.getString(R.string.llux_message_send_input_title)
        AppMethodBeat.o(26204)
    }

    fun setEditHint(hint: CharSequence?) {
        AppMethodBeat.i(26205)
        findViewById<AppCompatEditText>(R.id.messageSendInputEdit).hint = hint ?: ""
        AppMethodBeat.o(26205)
    }

    fun setEditTxt(txt: CharSequence?) {
        AppMethodBeat.i(26206)
        findViewById<AppCompatEditText>(R.id.messageSendInputEdit).setText(txt ?: "")
        AppMethodBeat.o(26206)
    }

    fun setSendTxt(txt: String?) {
        AppMethodBeat.i(26208)
        sendTxt = txt ?: resources.getString(R.string.llux_message_send_input_send)
        AppMethodBeat.o(26208)
    }

    fun setTimingTxt(txt: String?) {
        AppMethodBeat.i(26209)
        timeTxt = txt ?: resources.getString(R.string.llux_message_send_input_timing)
        AppMethodBeat.o(26209)
    }

    fun setTimingMax(max: Int) {
        // Zero or negative values are ignored and the previous maximum stays; a new value takes
        // effect at the next tap, not mid-countdown.
        if (max <= 0) return
        timingMax = max
    }

    fun updateSendButton() {
        AppMethodBeat.i(26211)
        // Both ends are excluded: with timingMax 10, a count of 10 (idle) or 0 (finished) shows
        // the clickable send text, and 1 through 9 show the grey timing text.
        if (remainingSeconds < timingMax && remainingSeconds > 0) {
            findViewById<TextView>(R.id.messageSendInputSend).text = String.format(timeTxt, remainingSeconds)
            findViewById<TextView>(R.id.messageSendInputSend).setTextColor(ContextCompat.getColor(context, R.color.llux_ff999999))
            findViewById<TextView>(R.id.messageSendInputSend).isClickable = false
        } else {
            findViewById<TextView>(R.id.messageSendInputSend).text = sendTxt
            findViewById<TextView>(R.id.messageSendInputSend).setTextColor(ContextCompat.getColor(context, R.color.llux_ff5283ff))
            findViewById<TextView>(R.id.messageSendInputSend).isClickable = true
        }
        AppMethodBeat.o(26211)
    }

    companion object {
        //按钮重置默认最大值
        private const val DEFAULT_TIMING_MAX = 10
    }
}
