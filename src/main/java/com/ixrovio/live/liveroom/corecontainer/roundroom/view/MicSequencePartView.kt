/*
 * A draggable floating panel that shows either the user's queue number with a prepare row, or a
 * running on-mic timer with a leave button. show() records the parent's size, falling back to the
 * screen size, and picks which sub-panel is visible. In the on-mic case it also starts a
 * one-second ticker that writes the elapsed time to tvPushTime and passes it to the registered
 * callback. Touch handling is split three ways: dispatchTouchEvent keeps the parent from
 * intercepting, onInterceptTouchEvent takes over once movement passes the slop, and onTouchEvent
 * moves the view, clamped to the stored parent size. toggleOrientation swaps those stored
 * dimensions, so it relies on show(true) having set them first.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.live_layout_mic_sequence_part.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MicSequencePartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Drag limits for clampX/clampY, captured in show(true) and swapped by toggleOrientation; they
     * stay zero until show(true) runs.
     */
    private var parentHeight: Int = 0
    private var parentWidth: Int = 0

    /**
     * Raw screen coordinates of the last handled touch point, advanced on each move so drag deltas
     * are incremental.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Two dp in pixels; movement at or beyond this on either axis turns a press into a drag.
     */
    private val touchSlop: Float
    private var timer: Disposable? = null
    private var timerCallback: ((String) -> Unit)? = null

    /**
     * Margins kept inside the parent when clamping; nothing here changes them from zero, so the
     * limits are the parent's edges.
     */
    private var bounds: Rect = Rect(0, 0, 0, 0)

    init {
        AppMethodBeat.i(42714)
        touchSlop = LuxScreenUtil.dip2px(getContext(), 2f).toFloat()
        LayoutInflater.from(context).inflate(R.layout.live_layout_mic_sequence_part, this, true)
        layoutParams = LayoutParams(-2, -2)
        // Starts just below a 16:9 band as wide as the screen, e.g. 1080 * 9 / 16 = 607 px with
        // integer division.
        translationY = (LuxScreenUtil.getScreenWidth() * 9 / 16).toFloat()

        DinFontUtils.applyAlternateTypeface(tvMicSequence)
        DinFontUtils.applyAlternateTypeface(tvPushTime)
        visibility = View.INVISIBLE
        AppMethodBeat.o(42714)
    }

    /**
     * The first lambda runs when llPrepare is tapped and the second when btnGetOff is tapped;
     * calling this again replaces both listeners.
     */
    fun setOnMicClickListener(function1: () -> Unit, function2: () -> Unit) {
        AppMethodBeat.i(42694)
        llPrepare.setOnClickListener {
            AppMethodBeat.i(42684)
            function1.invoke()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(42684)
        }
        btnGetOff.setOnClickListener {
            AppMethodBeat.i(42687)
            function2.invoke()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(42687)
        }
        AppMethodBeat.o(42694)
    }

    fun setOnTimerCallback(callback: (String) -> Unit) {
        AppMethodBeat.i(42695)
        timerCallback = callback
        AppMethodBeat.o(42695)
    }

    fun hide() {
        AppMethodBeat.i(42697)
        show(false)
        AppMethodBeat.o(42697)
    }

    /**
     * The view must already have a parent (a ViewGroup for show(true)), because parent is used
     * without a check.
     */
    fun show(show: Boolean, onMic: Boolean = false, localSeq: Int = -1, isHost: Boolean = false) {
        AppMethodBeat.i(42699)
        parent.requestDisallowInterceptTouchEvent(true)
        if (show) {
            val parentGroup = parent as ViewGroup
            parentHeight = parentGroup.height
            parentWidth = parentGroup.width

            // A parent that has not been laid out yet reports 0.
            if (parentHeight <= 0) {
                parentHeight = LuxScreenUtil.getScreenHeight()
            }
            if (parentWidth <= 0) {
                parentWidth = LuxScreenUtil.getScreenWidth()
            }
            isFocusable = true
            isClickable = true

            visibility = View.VISIBLE
            // When on mic, the timer restarts from 00:00. Otherwise the queue number is shown
            // one-based: localSeq 0 shows "No.1", and the default -1 shows "No.0".
            if (onMic) {
                startTimer()
                llPrepare.visibility = View.GONE
                clPushing.visibility = View.VISIBLE
            } else {
                llPrepare.visibility = View.VISIBLE
                clPushing.visibility = View.GONE
                tvMicSequence.text = "No.${localSeq + 1}"

                setReadyIconVisible(isHost)
            }
        } else {
            // Disposing stops further text updates and callback calls.
            timer?.dispose()
            timer = null
            visibility = View.GONE
        }
        AppMethodBeat.o(42699)
    }

    fun setReadyIconVisible(show: Boolean) {
        AppMethodBeat.i(42702)
        if (show) {
            ivMicStatusReady.visibility = View.VISIBLE
        } else {
            ivMicStatusReady.visibility = View.GONE
        }
        AppMethodBeat.o(42702)
    }

    fun toggleOrientation(landscape: Boolean) {
        AppMethodBeat.i(42703)
        // In landscape the larger stored side becomes parentHeight, otherwise parentWidth, e.g.
        // 1080 and 2340 give height 2340 in landscape. The view then jumps to a fixed offset and
        // the touch anchors are cleared.
        val _width = max(parentHeight, parentWidth)
        val _height = min(parentHeight, parentWidth)
        if (landscape) {
            parentHeight = _width
            parentWidth = _height
            translationX = 0f
            translationY = (parentWidth * 9 / 16).toFloat()
        } else {
            parentHeight = _height
            parentWidth = _width
            translationX = 0f
            translationY = -LuxScreenUtil.dp2px(48f).toFloat()
        }
        downX = 0f
        downY = 0f
        AppMethodBeat.o(42703)
    }

    private fun startTimer() {
        AppMethodBeat.i(42705)
        // Any previous ticker is disposed so two never write to the same text.
        timer?.dispose()
        var last = 0L
        tvPushTime.setTextSize(16f)
        tvPushTime.setText("00:00")
        // Observable.interval emits 0, 1, 2, … with the first value one second after subscribing,
        // so the tick value is used as whole seconds.
        timer = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            AppMethodBeat.i(42691)
            // The text shrinks only once, on the first tick that reaches an hour, when the format
            // gains an hours field: tick 3600 shows "01:00:00".
            if (last < 3600 && it >= 3600) {
                tvPushTime.setTextSize(14f)
            }
            val format =
                if (it < 3600) SimpleDateFormat("mm:ss", Locale.CHINA) else SimpleDateFormat("HH:mm:ss", Locale.CHINA)
            // Elapsed time, so it must not be shifted by the device's time zone
            format.timeZone = TimeZone.getTimeZone("UTC")
            val formatTime = format.format(
                Date(
                    it * 1000
                )
            )
            tvPushTime.text = formatTime
            timerCallback?.invoke(formatTime)
            last = it
            AppMethodBeat.o(42691)
        }
        AppMethodBeat.o(42705)
    }

    /**
     * Stops the ticker so it does not keep updating a detached view.
     */
    override fun onDetachedFromWindow() {
        AppMethodBeat.i(42706)
        timer?.dispose()
        timer = null
        super.onDetachedFromWindow()
        AppMethodBeat.o(42706)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        AppMethodBeat.i(42707)
        // This is repeated on every event because a parent clears the disallow flag when a new
        // gesture starts.
        parent.requestDisallowInterceptTouchEvent(true)
        val dispatch = super.dispatchTouchEvent(ev)
        AppMethodBeat.o(42707)
        return dispatch
    }

    // Takes over the gesture once the finger moves past the slop, so the view can be dragged
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        AppMethodBeat.i(42709)
        val x = event.rawX
        val y = event.rawY
        // ACTION_DOWN only records the anchor and falls through, so children still get taps.
        // Returning true on a move makes the rest of the gesture go to onTouchEvent, and the
        // child's press is cancelled.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(x - downX) >= touchSlop || abs(y - downY) >= touchSlop) {
                    AppMethodBeat.o(42709)
                    return true
                }
            }
        }
        val onInterceptTouchEvent = super.onInterceptTouchEvent(event)
        AppMethodBeat.o(42709)
        return onInterceptTouchEvent
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        AppMethodBeat.i(42711)
        val x = event.rawX
        val y = event.rawY
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // For example, x at 100 with the finger 30 px further right moves to 130, unless
                // the clamp limit is lower.
                val dx = x - downX
                val dy = y - downY

                this.x = clampX(this.x + dx)
                this.y = clampY(this.y + dy)

                downX = x
                downY = y
            }
        }
        // isClickable was set in show(true), so super consumes the events and the gesture keeps
        // arriving here.
        val onTouchEvent = super.onTouchEvent(event)
        AppMethodBeat.o(42711)
        return onTouchEvent
    }

    // Keeps the view horizontally inside the parent
    private fun clampX(x: Float): Float {
        AppMethodBeat.i(42712)
        // With parentWidth 1080, width 300 and zero bounds, x stays within 0..780.
        val max = parentWidth - bounds.right - width
        val min = bounds.left
        var v = x
        if (v > max) {
            v = max.toFloat()
        } else if (v < min) {
            v = min.toFloat()
        }
        AppMethodBeat.o(42712)
        return v
    }

    // Keeps the view vertically inside the parent
    private fun clampY(y: Float): Float {
        AppMethodBeat.i(42713)
        val max = parentHeight - bounds.bottom - height
        val min = bounds.top
        var v = y
        if (v > max) {
            v = max.toFloat()
        } else if (v < min) {
            v = min.toFloat()
        }

        AppMethodBeat.o(42713)
        return v
    }

}
