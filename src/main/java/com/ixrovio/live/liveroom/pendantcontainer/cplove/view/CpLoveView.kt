/*
 * Shows a live-room pendant for a CP pairing: an empty slot, or, when the info is valid, the
 * anchor and user avatars with a mm:ss countdown. updateCpInfo stores the latest CpLoveInfo,
 * switches which of the two frames is visible and restarts the countdown. The click handlers
 * installed by setClickListeners read that stored info, so their callbacks fire only after
 * updateCpInfo has run. The single CountDownTimer field is cancelled and cleared when info is
 * replaced, on hide() and on detach, so at most one timer drives the countdown text.
 */
package com.ixrovio.live.liveroom.pendantcontainer.cplove.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CpLoveInfo
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.BasePartView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min

/**
 * CP情侣图标
 */
class CpLoveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePartView(context, attrs, defStyleAttr) {
    /**
     * Last info passed to updateCpInfo. It is null until then, which makes both click handlers
     * skip their callbacks.
     */
    private var cpLoveInfo: CpLoveInfo? = null
    private var countDownTimer: CountDownTimer? = null

    init {
        AppMethodBeat.i(49324)
        LayoutInflater.from(context).inflate(R.layout.live_layout_cp_love, this, true)
        // Sets LinearLayout wrap-content params on itself up front, which matches a LinearLayout
        // parent.
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvForward))
        AppMethodBeat.o(49324)
    }

    /**
     * Clicks on either frame are tracked even when no info has been set yet; only the callback is
     * skipped.
     */
    fun setClickListeners(onEmptyClick: (CpLoveInfo) -> Unit, onClick: (CpLoveInfo) -> Unit) {
        AppMethodBeat.i(49319)
        findViewById<FrameLayout>(R.id.flEmptyCp).setOnClickListener {
            AppMethodBeat.i(49315)
            cpLoveInfo?.let(onEmptyClick)
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(49315)
        }

        this.findViewById<FrameLayout>(R.id.flCpLove).setOnClickListener {
            AppMethodBeat.i(49316)
            cpLoveInfo?.let(onClick)
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(49316)
        }

        AppMethodBeat.o(49319)
    }

    fun updateCpInfo(cpInfo: CpLoveInfo) {
        AppMethodBeat.i(49320)
        // Cancel before overwriting the field, otherwise the old timer keeps ticking into the
        // shared tvCountdown after it is no longer referenced.
        countDownTimer?.cancel()
        cpLoveInfo = cpInfo
        countDownTimer = null
        // Only valid == 1 shows the pair; any other value shows the empty slot. INVISIBLE rather
        // than GONE keeps the hidden frame taking part in layout.
        if (cpInfo.valid == 1) {
            findViewById<FrameLayout>(R.id.flEmptyCp).visibility = INVISIBLE
            findViewById<FrameLayout>(R.id.flCpLove).visibility = VISIBLE
            findViewById<YppImageView>(R.id.ivAnchorAvatar).loadUrl(
                cpInfo.anchor?.avatar
            )
            findViewById<YppImageView>(R.id.ivUserAvatar).loadUrl(
                cpInfo.user?.avatar
            )
            startCountdown(cpInfo.startTime, cpInfo.endTime)
        } else {
            findViewById<FrameLayout>(R.id.flEmptyCp).visibility = VISIBLE
            findViewById<FrameLayout>(R.id.flCpLove).visibility = INVISIBLE
        }
        // Undoes a previous hide(), which set the whole view GONE.
        visibility = VISIBLE
        AppMethodBeat.o(49320)
    }

    fun hide() {
        AppMethodBeat.i(49321)
        visibility = GONE
        countDownTimer?.cancel()
        countDownTimer = null
        AppMethodBeat.o(49321)
    }

    /**
     * startTime and endTime are compared with currentTimeMillis / 1000, so both are epoch seconds.
     */
    private fun startCountdown(startTime: Long, endTime: Long) {
        AppMethodBeat.i(49322)
        val tvCountdown = findViewById<TextView>(R.id.tvCountdown)
        // Cleared first so a stale value does not remain when the early return below starts no
        // timer.
        tvCountdown.text = ""
        // seconds left: the shorter of the total span and the time until the end, capped at one hour
        var totalSeconds = min(endTime - startTime, endTime - System.currentTimeMillis() / 1000)
        // Example: start 1000, end 5000 and now 4000 give min(4000, 1000) = 1000 s. A ten-hour
        // span with nine hours left gives 32400, which is capped to 3600.
        if (totalSeconds > 3600) {
            totalSeconds = 3600
        }
        // A span that has ended or is inverted leaves the text empty and starts no timer.
        if (totalSeconds <= 0) {
            AppMethodBeat.o(49322)
            return
        }
        countDownTimer = object : CountDownTimer(totalSeconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                AppMethodBeat.i(49317)
                findViewById<TextView>(R.id.tvCountdown)?.apply {
                    // Formats the remaining millis as a UTC time of day, so 125000 ms shows 02:05.
                    // The UTC zone keeps the device's offset out of the minutes.
                    text = SimpleDateFormat("mm:ss", Locale.CHINA).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }.format(Date(millisUntilFinished))
                }
                AppMethodBeat.o(49317)
            }

            override fun onFinish() {
                AppMethodBeat.i(49318)
                tvCountdown.text = ""
                AppMethodBeat.o(49318)
            }

        }
        countDownTimer?.start()
        AppMethodBeat.o(49322)
    }


    /**
     * Stops the timer when the view leaves the window, so it no longer updates the text.
     */
    override fun onDetachedFromWindow() {
        AppMethodBeat.i(49323)
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        countDownTimer = null
        AppMethodBeat.o(49323)
    }

}
