/*
 * Slides a guess hint banner in from the right, lets it bounce into place, keeps it for three
 * seconds and then slides it out to the left. showGuessHint stores the GuessInfo, sets the text
 * and starts the entrance; the end of that animation starts the hide timer, and the timer's expiry
 * runs slideOut. slideOut parks the banner off-screen on the right again, so the next show enters
 * the same way. Tapping the banner calls the listener only while a GuessInfo is held. clearState
 * runs on dismissHint, on hideIfRequested(true) and on detach, and drops the info, the timer and
 * pending animator callbacks.
 */
package com.ixrovio.live.liveroom.pendantcontainer.guess

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.GuessInfo
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.RxSchedulers
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.live_guess_notice_layout.view.*
import java.util.concurrent.TimeUnit

class GuessNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Non-null from showGuessHint until clearState; the click callback fires only while it is set.
     */
    private var guessInfo: GuessInfo? = null
    private var hideDisposable: Disposable? = null
    private var listener: GuessViewListener? = null

    init {
        AppMethodBeat.i(49354)
        View.inflate(context, R.layout.live_guess_notice_layout, this)
        //直接移出屏幕
        clGuessHint.translationX = LuxScreenUtil.getScreenWidth().toFloat()

        clGuessHint.setOnClickListener {
            AppMethodBeat.i(49338)
            if (guessInfo != null) {
                listener?.onJoinClick()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(49338)
        }
        AppMethodBeat.o(49354)
    }

    fun showGuessHint(guessInfo: GuessInfo) {
        AppMethodBeat.i(49345)
        clGuessHint.visibility = View.VISIBLE
        this.guessInfo = guessInfo
        // A null title becomes an empty string in the formatted text.
        val guessContent = guessInfo.title ?: ""
        tvGuessContent.text = ResourceUtil.getFormattedString(R.string.live_guess_content, guessContent)
        // Disposes a timer left from an earlier show so it cannot slide this new hint out early.
        // The new timer starts only after the entrance ends.
        hideDisposable?.dispose()

        animateHintIn(clGuessHint) {
            AppMethodBeat.i(49343)
            AppMethodBeat.i(49344)
            // Animations can finish after the view is detached. Returning here avoids starting a
            // timer for a view that clearState has already reset.
            if (!isAttachedToWindow) {
                AppMethodBeat.o(49344)
                AppMethodBeat.o(49343)
                return@animateHintIn
            }
            // slide the hint out again after three seconds
            hideDisposable =
                Flowable.timer(3, TimeUnit.SECONDS)
                    .compose(RxSchedulers.getSchedulersTransformer())
                    .subscribe(Consumer<Long> {
                        AppMethodBeat.i(49341)
                        AppMethodBeat.i(49342)
                        if (!isAttachedToWindow) {
                            AppMethodBeat.o(49342)
                            AppMethodBeat.o(49341)
                            return@Consumer
                        }
                        slideOut()
                        AppMethodBeat.o(49342)
                        AppMethodBeat.o(49341)
                    })
            AppMethodBeat.o(49344)
            AppMethodBeat.o(49343)
        }
        AppMethodBeat.o(49345)
    }


    fun dismissHint() {
        AppMethodBeat.i(49346)
        hideHintLayout()
        clearState()
        AppMethodBeat.o(49346)
    }

    fun setGuessViewListener(listener: GuessViewListener) {
        AppMethodBeat.i(49347)
        this.listener = listener
        AppMethodBeat.o(49347)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(49348)
        super.onDetachedFromWindow()
        clearState()
        AppMethodBeat.o(49348)
    }

    private fun slideOut() {
        AppMethodBeat.i(49349)
        // Ends a full screen width past the left edge. The listener then moves the banner to the
        // right edge and sets it GONE, the same starting point init gives it.
        clGuessHint.animate().translationX(-(LuxScreenUtil.getScreenWidth().toFloat()))
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    AppMethodBeat.i(49339)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(49339)
                        return
                    }
                    clGuessHint.translationX = LuxScreenUtil.getScreenWidth().toFloat()
                    clGuessHint.visibility = View.GONE
                    AppMethodBeat.o(49339)
                }
            }).start()
        AppMethodBeat.o(49349)
    }

    /**
     * Runs in two stages. First a 300 ms decelerating move to -6 dp, just left of rest. Then, on
     * end, a spring with damping 0.3, stiffness 200 and start velocity 200 pulls translationX back
     * to 0, so the banner overshoots and settles. onEnd runs as soon as the spring starts, not
     * when it settles.
     */
    private fun animateHintIn(target: View, onEnd: () -> Unit) {
        AppMethodBeat.i(49350)
        target.animate()
            .translationX(LuxScreenUtil.dp2px(-6f).toFloat())
            .setInterpolator(DecelerateInterpolator())
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    AppMethodBeat.i(49340)
                    if (!isAttachedToWindow) {
                        AppMethodBeat.o(49340)
                        return
                    }
                    val animation = SpringAnimation(target, DynamicAnimation.TRANSLATION_X)
                    animation.spring = SpringForce().apply {
                        dampingRatio = 0.3f
                        stiffness = 200f
                        finalPosition = 0f
                    }
                    animation.setStartVelocity(200f)
                    animation.start()
                    onEnd()
                    AppMethodBeat.o(49340)
                }
            })
        AppMethodBeat.o(49350)
    }


    /**
     * When hide is true this has the same effect as dismissHint; false does nothing.
     */
    fun hideIfRequested(hide: Boolean) {
        AppMethodBeat.i(49351)
        if (hide) {
            hideHintLayout()
            clearState()
        }
        AppMethodBeat.o(49351)
    }

    /**
     * The listener is cleared before cancelling, so the end callback of the cancelled animation
     * finds no listener. Without that, it could start the spring and the hide timer, or reset the
     * position.
     */
    private fun clearState() {
        AppMethodBeat.i(49352)
        hideDisposable?.dispose()
        clGuessHint.animate().setListener(null).cancel()
        guessInfo = null
        AppMethodBeat.o(49352)
    }

    /**
     * Only hides the banner: translationX stays where it was and guessInfo is kept. dismissHint
     * pairs it with clearState.
     */
    fun hideHintLayout() {
        AppMethodBeat.i(49353)
        clGuessHint.visibility = View.GONE
        AppMethodBeat.o(49353)
    }
}
