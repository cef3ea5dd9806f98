/*
 * Turns a view's clicks and touches into single clicks, a press-started signal and a long-press
 * confirmation. Clicks are debounced to 300 ms and, when the long-click guide preference is on,
 * count remaining down from 5. Touch handling stays off until setEnabledFlag(true) and the
 * countdown is used up. After that, ACTION_DOWN posts a delayed check that, if the view is still
 * pressed, reports onPressedChanged and enters PRESSED_STATE; ACTION_UP or ACTION_CANCEL then
 * fires onLongPressConfirmed. The companion holds one-shot view animations.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.helper

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.ixrovio.baselive.LivePreference
import com.mivomex.common.view.RewardCountDownView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class LongClickEventHelper(private val view: View) {

    /**
     * 默认状态
     */
    private val IDLE_STATE = 0

    /**
     * 点下状态
     */
    private val PRESSED_STATE = 1

    /**
     * 长按触发时间
     */
    private val LONG_PRESS_DELAY = 600L

    /**
     * 连点触发时间
     */
    private val CLICK_DELAY = 200L

    private var bounds = Rect(0, 0, 0, 0)
    /**
     * The no-argument Handler binds to the looper of the thread that builds the helper. Only this
     * helper posts to it, so removeCallbacksAndMessages(null) drops just the pending press check.
     */
    private var handler = Handler()

    private var pressScheduled = false
    private var pressing = false
    private var released = false

    /**
     * Only reset returns this to IDLE_STATE. After the first press it stays PRESSED_STATE, which
     * shortens later press checks to CLICK_DELAY and keeps onSingleClick from firing.
     */
    private var state = IDLE_STATE

    /**
     * Starts at construction time, so a click within 300 ms of construction or reset is only
     * tracked.
     */
    private var lastClickTime = System.currentTimeMillis()

    private var onSingleClick: (() -> Unit)? = null
    private var onPressedChanged: ((Boolean) -> Unit)? = null
    private var onLongPressConfirmed: (() -> Unit)? = null
    private var onExhausted: (() -> Unit)? = null

    private var enabled = false
    /**
     * -1 means no guide countdown. The click listener never changes it, so touch handling then
     * depends only on enabled.
     */
    private var remaining = -1

    init {
        remaining = if (LivePreference.getInstance().isLongClickGuideEnabled()) {
            5
        } else {
            -1
        }

        //单击
        view.setOnClickListener {
            if (state == IDLE_STATE) {
                // Skipped clicks do not move lastClickTime, so the 300 ms window runs from the
                // last accepted click.
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    AutoTrackerHelper.trackViewSelected(it)
                    return@setOnClickListener
                }
                lastClickTime = System.currentTimeMillis()
                onSingleClick?.invoke()
                if (remaining > 1) {
                    remaining--
                } else if (remaining == 1) {
                    remaining--
                    if(enabled) {
                        onExhausted?.invoke()
                        LivePreference.getInstance().disableLongClickGuide()
                    }
                }
            }
            AutoTrackerHelper.trackViewSelected(it)
        }

        // Returning false leaves the view's own touch handling in place. That keeps isPressed
        // current for the delayed check and still delivers the click after release.
        view.setOnTouchListener { v, event ->
            // Long press is only handled once enabled and the click countdown is used up
            if (!enabled || remaining >= 1) {
                return@setOnTouchListener false
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressing = false
                    released = false
                    schedulePressCheck()
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    released = true
                    finishPressInstance()
                }
            }

            return@setOnTouchListener false
        }

        bounds.set(0, 0, LuxScreenUtil.dpToPx(132f), LuxScreenUtil.dpToPx(156f))
    }

    fun setOnSingleClickListener(listener: (() -> Unit)?) {
        onSingleClick = listener
    }

    fun setOnPressedChangedListener(listener: ((Boolean) -> Unit)?) {
        onPressedChanged = listener
    }

    fun setOnLongPressConfirmed(listener: (() -> Unit)?) {
        onLongPressConfirmed = listener
    }

    fun setOnExhaustedListener(listener: (() -> Unit)?) {
        onExhausted = listener
    }

    fun isPressedState() = state == PRESSED_STATE

    fun setEnabledFlag(flag: Boolean) {
        this.enabled = flag
    }

    fun reset() {
        pressing = false
        pressScheduled = false
        released = false

        state = IDLE_STATE

        lastClickTime = System.currentTimeMillis()

        handler.removeCallbacksAndMessages(null)
    }

    private fun schedulePressCheck() {
        if (!pressScheduled) {
            pressScheduled = true
            
            // From idle the finger must stay down 600 ms; once PRESSED_STATE has been reached,
            // later presses need only 200 ms.
            val delay = if (state == IDLE_STATE) LONG_PRESS_DELAY else CLICK_DELAY
            handler.postDelayed({
                // These early returns leave pressScheduled true until finishPressInstance or reset
                // clears it.
                if (!view.isAttachedToWindow) {
                    return@postDelayed
                }

                //未按压直接返回
                if (!view.isPressed) {
                    return@postDelayed
                }

                //released抬手，不执行
                if (released) {
                    return@postDelayed
                }

                //按压
                pressScheduled = false
                pressing = true

                // This is true only on the first press since reset; later presses report false.
                onPressedChanged?.invoke(state == IDLE_STATE)

                state = PRESSED_STATE
                handler.removeCallbacksAndMessages(null)
            }, delay)
        }
    }

    private fun finishPressInstance() {
        // A release before the delayed check ran leaves pressing false, so no long press is
        // confirmed and the gesture ends as a normal click.
        if (pressing && state == PRESSED_STATE) {
            onLongPressConfirmed?.invoke()
        }
        pressing = false
        pressScheduled = false
        handler.removeCallbacksAndMessages(null)
    }

    companion object {

        /**
         * Grows the view from zero size and fades it in around its bottom-right corner, using the
         * default duration. cancel first drops any animation already running on the view.
         */
        fun popIn(view: View) {
            view.alpha = 0f
            view.scaleX = 0f
            view.scaleY = 0f
            view.pivotX = view.width.toFloat()
            view.pivotY = view.height.toFloat()
            with(view.animate()) {
                cancel()
                scaleX(1.0f)
                scaleY(1.0f)
                alpha(1.0f)
                start()
            }
        }

        /**
         * Starts the countdown, then springs the view from 70% to full size in 200 ms.
         */
        fun bounceCountDown(downView: RewardCountDownView) {
            downView.startCountDown()

            downView.scaleX = 0.7f
            downView.scaleY = 0.7f
            with(downView.animate()) {
                cancel()
                scaleX(1.0f)
                scaleY(1.0f)
                duration = 200
                start()
            }
        }

        fun scaleInFromCenter(view: View) {
            // Pivots at the bottom-right corner, or 132 dp from the top-left when the view is
            // smaller than that or not yet laid out.
            view.pivotX = Math.max(view.width, LuxScreenUtil.dpToPx(132f)).toFloat()
            view.pivotY = Math.max(view.height, LuxScreenUtil.dpToPx(132f)).toFloat()
            view.alpha = 1.0f
            view.scaleX = 0.7f
            view.scaleY = 0.7f

            with(view.animate()) {
                cancel()
                scaleX(1.0f)
                scaleY(1.0f)
                alpha(1.0f)
                duration = 200
                start()
            }
        }

        /**
         * Fades and grows the view in over 200 ms, makes it visible when the animation starts and
         * hides it 1200 ms after it ends. Both steps skip a view that is detached by then.
         */
        fun showGuide(view: View) {
            view.alpha = 0f
            view.setScaleX(0.8f)
            view.setScaleY(0.8f)

            with(view.animate()) {
                cancel()
                scaleX(1.0f)
                scaleY(1.0f)
                alpha(1.0f)
                duration = 200
                setListener (object: Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        view.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        if (!view.isAttachedToWindow) {
                            return
                        }
                        view.postDelayed({
                            if (!view.isAttachedToWindow) {
                                return@postDelayed
                            }
                            view.visibility = View.GONE
                        }, 1200)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                })
                start()
            }
        }

        private fun animateAlpha(view: View, alpha: Float) {
            // Animates from the current alpha to the target with ObjectAnimator's default
            // duration.
            ObjectAnimator.ofFloat(view, "alpha", alpha).start()
        }
    }
}
