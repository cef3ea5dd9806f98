/*
 * Shows a sliding gift prompt and runs its whole life cycle. showGuide fills the child views from
 * a GiftSendGuideMessage, undoes what the last exit left behind, starts the countdown and plays
 * the enter animation. A tap on the right-hand part calls startCountDown again, plays a press
 * bounce, launches the gift bitmap and two bubbles, then calls the guide-click callback. When the
 * countdown reports finish, the exit animation moves the parts out in three stages, sets the view
 * to GONE and calls the end callback. Each animator set is kept in a field, so the next run of
 * that animation or cancelAnimations can stop it.
 */
package com.ixrovio.live.liveroom.giftcontainer.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.GiftSendGuideMessage
import com.ixrovio.live.R
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.RewardCountDownView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.live_gift_send_guide_view.view.*

import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * 送礼引导
 */
class GiftSendGuideView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Called after a tap on the right-hand part, once the click animation has started and the tap
     * is tracked; null means nothing is called.
     */
    private var guideClickListener: (() -> Unit)? = null
    fun setOnGuideClickListener(listener: (() -> Unit)?) {
        guideClickListener = listener
    }


    /**
     * Called from the exit set's end listener, right after the view goes GONE. AnimatorSet also
     * calls onAnimationEnd after cancel, so a cancelled exit still calls it.
     */
    private var endAnimListener: (() -> Unit)? = null
    fun setOnEndAnimListener(listener: (() -> Unit)?) {
        endAnimListener = listener
    }


    /**
     * Kept so that a new run of the same animation, or cancelAnimations, can cancel a set that is
     * still running.
     */
    private var enterAnimSet: AnimatorSet? = null
    private var clickAnimSet: AnimatorSet? = null
    private var exitAnimSet: AnimatorSet? = null


    /**
     * Filled by the bitmap load that showGuide starts. Until that load emits, it holds null or the
     * previous message's bitmap, and a tap passes that value on.
     */
    private var giftBitmap: Bitmap? = null

    init {
        AppMethodBeat.i(48332);
        View.inflate(context, R.layout.live_gift_send_guide_view, this)
        giftGuideRight.isClickable = true
        // The tap listener is set only once, here. startExitAnimation turns clicks off, and
        // resetViewState turns them back on.
        giftGuideRight.setOnClickListener {
            AppMethodBeat.i(48317);
            giftGuideCombo.setImageResource(R.drawable.live_highlight_combo_label)
            giftGuideCountDown.startCountDown()
            startClickAnimation()

            // Tracks the tap with guideText, which is empty when the message had no description.
            YppTracker.trackPage(
                "ElementId-G926H5C9", "PageId-H89A69BG",
                "content", guideText
            )

            guideClickListener?.invoke()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(48317);
        }

        // A finished countdown is the only path in this class that leads to startExitAnimation.
        giftGuideCountDown.setCountDownListener(object : RewardCountDownView.OnFinishCountDown {
            override fun onFinish() {
                AppMethodBeat.i(48318);
                // 结束倒计时
                giftGuideCountDown.cancelAnimation()
                startExitAnimation()
                AppMethodBeat.o(48318);
            }
        })
        AppMethodBeat.o(48332);
    }

    /**
     * Used only as tracking content.
     */
    private var guideText = ""

    fun showGuide(message: GiftSendGuideMessage) {
        AppMethodBeat.i(48325);
        // Null becomes an empty string for tracking, while the typed text below falls back to a
        // default prompt.
        guideText = message.guideDepict ?: ""

        giftGuideLeftAvatar
            .setCircle()
            .setErrorResource(R.drawable.ic_default_avatar)
            .loadUrl(message.receiveAvatar)

        giftGuideLeftText.text = message.guideDepict

        giftGuideDiamond.setContentText(message.giftPrice)
        giftGuideIcon.loadUrl(message.giftImg)

        // A tap swaps this label to the highlight image, so each new guide sets the reward image
        // back.
        giftGuideCombo.setImageResource(R.drawable.live_highlight_reward_label)

        // Must run before the enter animation. The exit leaves the left parts 252dp to the right,
        // the icons faded and the countdown at 0.8 scale, with clicks off. Without this reset, a
        // second guide would show those parts moved out or invisible.
        resetViewState()

        // The bitmap is only stored here for the click animation. A tap before the load emits
        // hands the old or null bitmap to the bezier view.
        ImageLoaderNew.loadBitmap(message.giftImg, context)
            .subscribe(Consumer<Bitmap> {
                AppMethodBeat.i(48323);
                giftBitmap = it
                AppMethodBeat.o(48323);
            })

        giftGuideCountDown.startCountDown()
        // 动画
        startEnterAnimation(message.guideDepict ?: "送个礼物鼓励一下吧")

        YppTracker.trackPage(
            "ElementId-4G8H8248", "PageId-H89A69BG",
            "content", guideText
        )
        AppMethodBeat.o(48325);
    }


    /**
     * While the view is not VISIBLE, a window focus change stops every animation, including the
     * bubble and bezier ones.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        AppMethodBeat.i(48326);
        super.onWindowFocusChanged(hasWindowFocus)
        if (visibility != View.VISIBLE) {
            cancelAnimations()
        }
        AppMethodBeat.o(48326);
    }

    /**
     * 进入动画
     */
    private fun startEnterAnimation(text: String) {
        AppMethodBeat.i(48327);
        // Cancels the earlier set before the field is overwritten, so two enter sets never fight
        // over the same properties.
        if (enterAnimSet?.isRunning == true) {
            enterAnimSet?.cancel()
        }
        // The whole view slides in from 285dp to the right while fading in. Both take 500 ms.
        val translate =
            ObjectAnimator.ofFloat(
                this,
                "translationX",
                LuxScreenUtil.dpToPxFloat(285f),
                0f
            ).also {
                it.duration = 500
            }

        val alpha =
            ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).also {
                it.duration = 500
            }

        val bubbleBumpDistance = LuxScreenUtil.dpToPxFloat(6f)
        // With one value, this animates from the current translationX toward 6dp.
        // SpringInterpolator returns 0 at input 1, so the bubble ends where it started. At input
        // 1/6, the output is -sin(π/2)/e^0.25 ≈ -0.78, about 4.7dp the other way.
        val springAnimation =
            ObjectAnimator.ofFloat(
                giftGuideRight,
                "translationX",
                bubbleBumpDistance
            )
                .also {
                    it.interpolator = SpringInterpolator(3)
                    it.duration = 1000
                }

        val highLightColor =
            ContextCompat.getColor(context, android.R.color.white)
        val transparentColor =
            ContextCompat.getColor(
                context,
                android.R.color.transparent
            )
        // The text starts transparent, so no character shows until the typing animator reveals it.
        giftGuideLeftText.setTextColor(transparentColor)
        // last value of the text animation, from 0 to text.length + 1
        var count = 0

        // The animator counts 0 to length+1, and the visible index is clamped to [1, length]. For
        // "abc", value 0 shows "a" white and "bc" transparent, value 2 shows "ab" white, and
        // values 3 and 4 show all three. An empty text clamps to 0 and shows nothing.
        val textAnimator = ValueAnimator.ofInt(0, text.length + 1)
            .apply {
                addUpdateListener {
                    AppMethodBeat.i(48321);
                    val newCount = it.animatedValue as Int
                    // Skips frames where the int has not changed, so the spannable is rebuilt only
                    // when a new character appears.
                    if (count == newCount) {
                        AppMethodBeat.o(48321);
                        return@addUpdateListener
                    }
                    count = newCount

                    var visibleIndex = count
                    visibleIndex = max(1, visibleIndex)
                    visibleIndex = min(text.length, visibleIndex)

                    val spanUtils = SpanUtils()

                    spanUtils.append(text.substring(0, visibleIndex)).setForegroundColor(highLightColor)
                    if (visibleIndex < text.length) {
                        spanUtils.append(text.substring(visibleIndex)).setForegroundColor(transparentColor)
                    }
                    giftGuideLeftText.text = spanUtils.create()
                    AppMethodBeat.o(48321);
                }
                // 100 ms per character plus 100. For a 10-character text, that gives 1100 ms.
                duration = 100 * text.length.toLong() + 100
            }


        enterAnimSet = AnimatorSet()
        // Builder calls are relative to the play() animator. So alpha and textAnimator start
        // together with translate, and only the spring waits until translate ends.
        enterAnimSet?.play(translate)?.with(alpha)?.before(springAnimation)?.with(textAnimator)
        enterAnimSet?.start()
        AppMethodBeat.o(48327);
    }


    /**
     * Each peak of the wave shrinks by e^{-1.5x}, and the first lobe is negative. With cycle 3,
     * the output crosses zero at inputs 1/3, 2/3 and 1, so an integer cycle always ends at the
     * start value.
     */
    private class SpringInterpolator(private val cycle: Int = 2) : Interpolator {
        override fun getInterpolation(input: Float): Float {
            // f(x) = -sin(π·x·cycle) / e^{1.5x}
            AppMethodBeat.i(48319);
            val x = input.toDouble()
            val result =
                -sin(PI * x * cycle) / exp(1.5 * x)
            AppMethodBeat.o(48319);
            return result.toFloat()
        }

    }

    /**
     * A press bounce: the right-hand part scales to 0.8 and back in 200 ms. Then the bezier view
     * and two bubbles are launched.
     */
    private fun startClickAnimation() {
        AppMethodBeat.i(48328);
        if (clickAnimSet?.isRunning == true) {
            clickAnimSet?.cancel()
        }
        val scaleX =
            ObjectAnimator.ofFloat(
                giftGuideRight,
                "scaleX",
                1f,
                0.8f,
                1f
            ).also {
                it.duration = 200
            }

        val scaleY =
            ObjectAnimator.ofFloat(
                giftGuideRight,
                "scaleY",
                1f,
                0.8f,
                1f
            ).also {
                it.duration = 200
            }

        clickAnimSet = AnimatorSet()
        clickAnimSet?.play(scaleX)?.with(scaleY)
        clickAnimSet?.start()
        giftSendBezierView.showBitmap(giftBitmap)
        giftGuideBubble.addBubble()
        giftGuideBubble.addBubble()
        AppMethodBeat.o(48328);
    }


    private fun startExitAnimation() {
        AppMethodBeat.i(48329);
        if (exitAnimSet?.isRunning == true) {
            exitAnimSet?.cancel()
        }
        // Blocks taps so a click animation or countdown restart cannot start during the exit.
        // resetViewState turns clicks back on.
        giftGuideRight.isClickable = false
        // 左边滑出屏幕
        val leftTranslation =
            ObjectAnimator.ofFloat(
                giftGuideLeftImg,
                "translationX",
                0f,
                LuxScreenUtil.dpToPxFloat(-8f),
                LuxScreenUtil.dpToPxFloat(252f)
            )
                .also {
                    it.duration = 500
                }
        val contentTranslation =
            ObjectAnimator.ofFloat(
                giftGuideLeftContent,
                "translationX",
                0f,
                LuxScreenUtil.dpToPxFloat(-8f),
                LuxScreenUtil.dpToPxFloat(252f)
            )
                .also {
                    it.duration = 500
                }

        // 内容右侧向下移
        val iconTransAlpha = ObjectAnimator.ofFloat(
            giftGuideIcon,
            "alpha",
            1f,
            0f
        ).also {
            it.duration = 200
        }
        val iconTranslation =
            ObjectAnimator.ofFloat(
                giftGuideIcon,
                "translationY",
                0f,
                LuxScreenUtil.dpToPxFloat(6f)
            )
                .also {
                    it.duration = 200
                }

        val diamondTransAlpha = ObjectAnimator.ofFloat(
            giftGuideDiamond,
            "alpha",
            1f,
            0f
        ).also {
            it.duration = 200
        }
        val diamondTranslation =
            ObjectAnimator.ofFloat(
                giftGuideDiamond,
                "translationY",
                0f,
                LuxScreenUtil.dpToPxFloat(6f)
            )
                .also {
                    it.duration = 200
                }
        val comboTransAlpha = ObjectAnimator.ofFloat(
            giftGuideCombo,
            "alpha",
            1f,
            0f
        ).also {
            it.duration = 150
        }
        val comboTranslation =
            ObjectAnimator.ofFloat(
                giftGuideCombo,
                "translationY",
                0f,
                LuxScreenUtil.dpToPxFloat(6f)
            )
                .also {
                    it.duration = 150
                }


        // 倒计时
        // counterdown
        val countdownAlpha =
            ObjectAnimator.ofFloat(
                giftGuideCountDown,
                "alpha",
                1f,
                0f
            ).also {
                it.duration = 350
            }

        val countdownScaleX =
            ObjectAnimator.ofFloat(
                giftGuideCountDown,
                "scaleX",
                1f,
                0.8f
            ).also {
                it.duration = 350
            }

        val countdownScaleY =
            ObjectAnimator.ofFloat(
                giftGuideCountDown,
                "scaleY",
                1f,
                0.8f
            ).also {
                it.duration = 350
            }


        exitAnimSet = AnimatorSet()
        // There are three stages. First the left parts move for 500 ms. Then the icon, diamond and
        // combo fade and drop 6dp (200 or 150 ms). Then the countdown fades and shrinks to 0.8
        // over 350 ms. That makes about 1050 ms in total.
        exitAnimSet?.play(leftTranslation)?.with(contentTranslation)?.before(iconTransAlpha)
        // The countdown stage follows iconTransAlpha, the longest animation of this stage together
        // with the diamond ones, so it starts after the whole middle stage.
        exitAnimSet?.play(iconTransAlpha)?.with(iconTranslation)?.with(diamondTransAlpha)?.with(
            diamondTranslation
        )?.with(comboTransAlpha)?.with(comboTranslation)?.before(countdownAlpha)
        exitAnimSet?.play(countdownAlpha)?.with(countdownScaleX)?.with(countdownScaleY)
        exitAnimSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                AppMethodBeat.i(48322);
                visibility = GONE
                endAnimListener?.invoke()
                AppMethodBeat.o(48322);
            }

        })
        exitAnimSet?.start()
        AppMethodBeat.o(48329);
    }


    /**
     * Sets back each property the exit animation changes, to the values that animation starts
     * from.
     */
    private fun resetViewState() {
        AppMethodBeat.i(48330);
        giftGuideLeftImg.translationX = 0f
        giftGuideLeftContent.translationX = 0f
        giftGuideIcon.alpha = 1f
        giftGuideIcon.translationY = 0f
        giftGuideDiamond.alpha = 1f
        giftGuideDiamond.translationY = 0f
        giftGuideCombo.alpha = 1f
        giftGuideCombo.translationY = 0f
        giftGuideCountDown.alpha = 1f
        giftGuideCountDown.scaleX = 1f
        giftGuideCountDown.scaleY = 1f
        giftGuideRight.isClickable = true
        AppMethodBeat.o(48330);
    }


    /**
     * Cancelling a running exitAnimSet still fires its end listener, so the view goes GONE and the
     * end callback runs.
     */
    private fun cancelAnimations() {
        AppMethodBeat.i(48331);
        enterAnimSet?.cancel()
        clickAnimSet?.cancel()
        exitAnimSet?.cancel()
        giftGuideBubble?.cancelAnimation()
        giftSendBezierView?.cancelAnimation()
        AppMethodBeat.o(48331);
    }

}
