/*
 * A full-width top banner that slides a toast down from 40 dp above its rest position, holds it
 * for three seconds, then slides it back up. A single ObjectAnimator on llRoomTopToast's
 * translationY is reused for both directions, with its duration and values reset before each
 * start. The showing flag tells the animator listener whether to make the view visible when an
 * animation starts or invisible when it ends. Each showTip re-posts the hide runnable, so a new
 * tip restarts the three-second window.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.utils.LuxScreenUtil
import kotlinx.android.synthetic.main.live_layout_mic_sequence_tips.view.*

class MicSequenceTopTips @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : FrameLayout(context, attr, def) {

    // Set true by showTip and false by hideRunnable; the animator listener reads it.
    private var showing = false

    private var animator: ObjectAnimator? = null

    // Slide-out over 300 ms from rest to 40 dp up; any running animation is cancelled first so the
    // values can be replaced.
    private val hideRunnable = Runnable {
        AppMethodBeat.i(42720)
        showing = false
        animator?.let { animator ->
            if (animator.isRunning) {
                animator.cancel()
            }
            animator.duration = 300
            animator.setFloatValues(0f, -LuxScreenUtil.dp2px(40f).toFloat())
            animator.start()
        }
        AppMethodBeat.o(42720)
    }

    init {
        AppMethodBeat.i(42729)
        LayoutInflater.from(context).inflate(R.layout.live_layout_mic_sequence_tips, this, true)
        layoutParams = LayoutParams(-1, -2)
        IconFontUtils.applyIconFont(icRoomTopToast)
        // The 0..1 values are placeholders, replaced before every start.
        animator = ObjectAnimator.ofFloat(llRoomTopToast, "translationY", 0f, 1f)
        animator!!.addListener(object : AnimatorListenerAdapter() {
            // Visibility follows showing rather than the animation direction, so a slide-in that
            // is cancelled (which also fires onAnimationEnd) leaves the banner visible.
            override fun onAnimationStart(animation: Animator) {
                AppMethodBeat.i(42718)
                if (showing) {
                    visibility = View.VISIBLE
                }
                AppMethodBeat.o(42718)
            }

            override fun onAnimationEnd(animation: Animator) {
                AppMethodBeat.i(42719)
                if (!showing) {
                    visibility = View.INVISIBLE
                }
                AppMethodBeat.o(42719)
            }
        })
        visibility = View.INVISIBLE
        AppMethodBeat.o(42729)
    }

    // A posted hideRunnable is not removed here; if it runs later, showing is false, so the
    // slide-out never makes the view visible again.
    fun hide() {
        AppMethodBeat.i(42724)
        if (animator?.isRunning == true) {
            animator!!.cancel()
        }
        visibility = View.INVISIBLE
        AppMethodBeat.o(42724)
    }

    fun showTip(isActive: Boolean, content: String) {
        AppMethodBeat.i(42725)
        // Empty or null content leaves the current banner and state unchanged.
        if (TextUtils.isEmpty(content)) {
            AppMethodBeat.o(42725)
            return
        }
        if (isActive) {
            llRoomTopToast.setBackgroundResource(R.drawable.live_bg_mic_sequence_active)
            icRoomTopToast.setTextColor(ResourceUtil.getColor(R.color.lux_c40))
            tvRoomTopToast.setTextColor(ResourceUtil.getColor(R.color.lux_c40))
        } else {
            llRoomTopToast.setBackgroundResource(R.drawable.live_bg_mic_sequence_inactive)
            icRoomTopToast.setTextColor(ResourceUtil.getColor(R.color.lux_c41))
            tvRoomTopToast.setTextColor(ResourceUtil.getColor(R.color.lux_c41))
        }
        tvRoomTopToast.text = content

        showing = true
        animator?.let { animator ->
            if (animator.isRunning) {
                animator.cancel()
            }
            // Removing the pending hide before posting a new one restarts the three-second window
            // for repeated tips.
            handler?.removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, 3000)

            animator.duration = 400
            // Slide-in over 400 ms, e.g. from -120 px to 0 at a density of 3.
            animator.setFloatValues(-LuxScreenUtil.dp2px(40f).toFloat(), 0f)
            animator.start()
        }
        AppMethodBeat.o(42725)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(42727)
        // Drops the pending hide and stops the animation so neither runs after the view leaves the
        // window.
        handler?.removeCallbacks(hideRunnable)
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
        super.onDetachedFromWindow()
        AppMethodBeat.o(42727)
    }

}
