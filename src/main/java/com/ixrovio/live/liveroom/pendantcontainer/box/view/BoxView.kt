/*
 * Shows a box pendant whose image, badge count and countdown label are driven by the caller, and
 * runs a once-per-second countdown that reports when it reaches zero. The caller sets the look
 * with setDetail or showDefaultIcon, then updateCountdown cancels any running countdown and starts
 * a new one through startCount. The single countSubscriber field holds the live countdown, so
 * cancelCountdown must run (for example when the view goes away) to stop further ticks and
 * callbacks.
 */
package com.ixrovio.live.liveroom.pendantcontainer.box.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.TimeBoxDetail
import com.mivomex.common.SimpleSubscriber
import com.elralix.ui.widget.yppmageview.YppImageView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.max

import kotlinx.android.synthetic.main.live_box_view.view.*

internal class BoxView : FrameLayout {

    companion object {

        /**
         * Fallback icon used whenever a receivable box has no dynamic icon, and by
         * showDefaultIcon.
         */
        private const val defaultIconUrl = "https://images.example/b3876aced0ad46b89f669b81a9adb0c9.png"

        fun formatTime(second: Long): String {
            AppMethodBeat.i(49210)
            val formatSeconds = formatSeconds(second)
            AppMethodBeat.o(49210)
            return formatSeconds
        }

        /**
         * Renders seconds as two-digit minutes and seconds; for example 125 gives 2 minutes and 5
         * seconds, so "02:05". Values of one hour or more are pinned to "59:59" because the
         * minutes field has only two digits in this format.
         */
        private fun formatSeconds(timeSecond: Long): String {
            AppMethodBeat.i(49209)
            if (timeSecond >= 3600) {
                AppMethodBeat.o(49209)
                return "59:59"
            }
            val minute = timeSecond / 60
            val second = timeSecond % 60
            val format = String.format(Locale.CHINA, "%02d:%02d", minute, second)
            AppMethodBeat.o(49209)
            return format
        }

    }

    // Countdown currently running, or null; replaced on every updateCountdown and cleared by
    // cancelCountdown.
    private var countSubscriber: DisposableSubscriber<Long>? = null


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(49223)
        LayoutInflater.from(context).inflate(R.layout.live_box_view, this)
        // Wrap-content params are set after inflating, so the box sizes to its content even when
        // the XML gave other params.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        AppMethodBeat.o(49223)
    }

    ///////////////////////////////////////////////////////////////////////////
    // public
    ///////////////////////////////////////////////////////////////////////////

    fun setOnBoxClickListener(function: () -> Unit) {
        AppMethodBeat.i(49216)
        // throttleFirst passes the first click and drops any others for one second after it, so a
        // fast double tap calls function once.
        RxView.clicks(this).throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
            AppMethodBeat.i(49211)
            function.invoke()
            AppMethodBeat.o(49211)
        }
        AppMethodBeat.o(49216)
    }

    fun setRedCount(count: Int) {
        AppMethodBeat.i(49217)
        // The badge appears only for two or more; a count of 0 or 1 hides it.
        if (count <= 1) {
            boxRedCount.visibility = View.GONE
        } else {
            boxRedCount.visibility = View.VISIBLE
            boxRedCount.text = count.toString()
        }
        AppMethodBeat.o(49217)
    }

    fun updateCountdown(receive: Boolean, timeCount: Long, countOver: (() -> Unit)?): DisposableSubscriber<Long>? {
        AppMethodBeat.i(49218)
        // Stops the previous countdown first, so two timers never write to the label or fire
        // countOver at the same time.
        cancelCountdown()
        if (receive) {
            boxCountTime.visibility = View.VISIBLE
            // In receive mode the label shows fixed text and the countdown runs only to fire
            // countOver; showCount false keeps the text from being overwritten.
            boxCountTime.setText(R.string.live_recommend_timebox_receive)
            countSubscriber = startCount(timeCount, countOver, false)
        } else {
            // A negative time hides the label and starts no timer. A time of 0 shows "00:00", but
            // startCount returns null for it, so countOver is not called.
            if (timeCount < 0) {
                boxCountTime.visibility = View.GONE
            } else {
                boxCountTime.visibility = View.VISIBLE
                boxCountTime.text = formatTime(timeCount)
                countSubscriber = startCount(timeCount, countOver, true)
            }
        }
        // Returned so the caller can dispose the countdown too; it is null when no timer was
        // started.
        val subscriber = countSubscriber
        AppMethodBeat.o(49218)
        return subscriber
    }

    fun setDetail(detail: TimeBoxDetail) {
        AppMethodBeat.i(49219)
        // A receivable box shows only the animated image; otherwise the background and static icon
        // show and the animated image is hidden.
        if (detail.canReceive) {
            boxImageBg.visibility = View.GONE
            boxDynamicImage.visibility = View.VISIBLE
            boxStaticImage.visibility = View.GONE
            if (detail.dynamicIcon.isEmpty()) {
                boxDynamicImage.loadUrl(defaultIconUrl)
            } else {
                boxDynamicImage.loadUrl(detail.dynamicIcon)
            }
        } else {
            boxImageBg.visibility = View.VISIBLE
            boxImageBg.loadUrl(detail.backgroud)
            boxDynamicImage.visibility = View.GONE
            boxStaticImage.visibility = View.VISIBLE
            boxStaticImage.loadUrl(detail.staticIcon)
        }
        AppMethodBeat.o(49219)
    }

    fun showDefaultIcon() {
        AppMethodBeat.i(49220)
        boxImageBg.visibility = View.GONE
        boxDynamicImage.visibility = View.VISIBLE
        boxStaticImage.visibility = View.GONE
        boxDynamicImage.loadUrl(defaultIconUrl)
        AppMethodBeat.o(49220)
    }

    fun cancelCountdown() {
        AppMethodBeat.i(49221)
        countSubscriber?.dispose()
        countSubscriber = null
        AppMethodBeat.o(49221)
    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////

    private fun startCount(totalTime: Long, countOver: (() -> Unit)?, showCount: Boolean): DisposableSubscriber<Long>? {
        AppMethodBeat.i(49222)
        // Zero or negative totals start nothing and return null.
        if (totalTime <= 0) {
            AppMethodBeat.o(49222)
            return null
        }
        // The countdown runs for at least 3 seconds. With totalTime 1, realTime is 3, so
        // intervalRange emits 0, 1, 2, 3 one second apart (the first at once), which map to 3, 2,
        // 1, 0.
        val realTime = max(3, totalTime)
        val subscriber = Flowable.intervalRange(0, 1 + realTime, 0, 1000, TimeUnit.MILLISECONDS)
                .map { aLong ->
                    AppMethodBeat.i(49212)
                    AppMethodBeat.i(49213)
                    val result = realTime - aLong
                    AppMethodBeat.o(49213)
                    AppMethodBeat.o(49212)
                    result
                }.observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(flag: Boolean, result: Long) {
                        AppMethodBeat.i(49215)
                        // Each mapped value, now on the main thread, is passed on as the seconds
                        // left.
                        showCount(flag, result)
                        AppMethodBeat.o(49215)
                    }

                    private fun showCount(isShow: Boolean, countLeft: Long) {
                        AppMethodBeat.i(49214)
                        // The final value 0 fires countOver once. Earlier values update the label
                        // only when the outer showCount flag is true.
                        if (countLeft <= 0) {
                            countOver?.invoke()
                        } else {
                            if (showCount) {
                                boxCountTime.text = BoxView.formatTime(countLeft)
                            }
                        }
                        AppMethodBeat.o(49214)
                    }

                })
        AppMethodBeat.o(49222)
        return subscriber
    }
}
