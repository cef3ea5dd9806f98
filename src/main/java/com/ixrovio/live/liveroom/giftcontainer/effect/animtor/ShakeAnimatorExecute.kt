/*
 * Runs an endless, fading rotation shake on one view, but only while the room is live and is a
 * video room. scheduleShake checks the room type and posts a delayed runnable on the view. When
 * that runnable fires, startAnimator builds the keyframe animator if none exists and starts it
 * unless it is already running. stopAnimator removes the pending runnable, cancels a running
 * animation and drops the animator, so the next shake builds a new one.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.animtor

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.ixrovio.live.liveroom.common.LiveRepository

class ShakeAnimatorExecute(private val shakeView: View) {

    /**
     * Built on first start and set back to null by stopAnimator, so null means no animation exists
     * yet.
     */
    private var animator: ObjectAnimator? = null

    private val shakeRunnable = Runnable {
        // 触发视图晃动
        startAnimator()
    }


    companion object {
        private const val START_DELAY = 200L
        private const val ANIMATION_DURATION = 1000L
    }

    fun scheduleShake() {
        //非直播中或非视频直播间不执行晃动动效
        if (!(LiveRepository.getInstance().liveTypeEnum.isLiving() && LiveRepository.getInstance().liveTypeEnum.isVideo)) return
        // Waits START_DELAY (200 ms) before shaking. stopAnimator removes this posted
        // callback.
        shakeView.postDelayed(shakeRunnable, START_DELAY)
    }

    private fun startAnimator() {
        if (animator == null) {
            animator = createAnimator()
        }
        // The running check stops a second scheduled shake from restarting an active animation
        // from its first frame.
        if (animator?.isRunning == false) {
            animator?.start()
        }
    }

    fun stopAnimator() {
        // Removing the callback first means a shake that was scheduled but has not fired yet never
        // starts after stop.
        shakeView.removeCallbacks(shakeRunnable)
        animator?.apply {
            if (isRunning) {
                cancel()
            }
        }
        animator = null
    }

    /**
     * The angles swap sign and shrink each time (-6, 5, -4, 3, -2, 1), then hold at 0 from 96.7%
     * to 100%, so each cycle ends still before it repeats.
     */
    private fun createAnimator(): ObjectAnimator {
        // 动画关键帧
        val rotationHolder = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0.0f, 0.0f), // 0%
            Keyframe.ofFloat(0.18f, -6f), // 18%
            Keyframe.ofFloat(0.345f, 5f), // 34.5%
            Keyframe.ofFloat(0.497f, -4f), // 49.7%
            Keyframe.ofFloat(0.635f, 3f), // 63.5%
            Keyframe.ofFloat(0.76f, -2f), // 76%
            Keyframe.ofFloat(0.87f, 1f), // 87%
            Keyframe.ofFloat(0.967f, 0f), // 96.7%
            Keyframe.ofFloat(1f, 0f) // 100%
        )

        // 创建动画
        return ObjectAnimator.ofPropertyValuesHolder(shakeView, rotationHolder).apply {
            duration = ANIMATION_DURATION
            // An infinite repeat means the shake ends only through stopAnimator.
            repeatCount = ObjectAnimator.INFINITE
        }
    }
}
