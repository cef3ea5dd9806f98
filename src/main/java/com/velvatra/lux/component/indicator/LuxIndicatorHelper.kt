/*
 * Moves an indicator between pages with at most one ValueAnimator at a time. setPosition reports
 * the settling state and the new page, then animates from the current or interrupted value to the
 * target. The update listener turns each value into a page index and a fraction, and the end
 * listener reports idle. A wrap between the last and first page runs through count, a virtual
 * position one past the end.
 */
package com.velvatra.lux.component.indicator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.component.tab.NavigatorHelper

class LuxIndicatorHelper (private val indicator: LuxIndicator) {
    /**
     * This is the target of the latest setPosition, set when its animation starts rather than when
     * it ends.
     */
    private var currentPosition:Int = 0
    private var animDuration: Int = 150 // 动画时长
    private var interpolator: Interpolator = AccelerateDecelerateInterpolator() // 动画插值方式
    private var animator:ValueAnimator? = null
    private var forward = false

    /**
     * the indicator is moved forward
     */
    var isForward: Boolean
        get() { return forward }
        set(forward) { this.forward = forward }

    fun setPosition(position: Int) {
        AppMethodBeat.i(26082)
        if (currentPosition == position) {
            AppMethodBeat.o(26082)
            return
        }
        // Settling is reported only when no animation is running, because a running one has
        // already reported it.
        if (null != animator) {
            if (!animator!!.isRunning) {
                dispatchPageScrollState(NavigatorHelper.SCROLL_STATE_SETTLING)
            }
        } else {
            dispatchPageScrollState(NavigatorHelper.SCROLL_STATE_SETTLING)
        }
        dispatchPageSelected(position)
        var startX = currentPosition.toFloat()
        if (null != animator) {
            startX = (animator!!.animatedValue as Float)
            // Starting from the interrupted value avoids a jump; cancel also fires onAnimationEnd,
            // which reports idle first.
            animator!!.cancel()
            animator = null
        }
        animator = ValueAnimator()
        var endX = position.toFloat()
        // 使用补位方式实现无限循环滚动
        if (indicator.count - 1 == currentPosition && position == 0) {
            endX = indicator.count.toFloat()
        } else if (currentPosition == 0 && position == indicator.count - 1) {
            startX = indicator.count.toFloat()
        }
        forward = endX >= startX
        animator!!.setFloatValues(startX, endX)
        animator!!.addUpdateListener (updateListener)
        animator!!.addListener(animatorListener)
        animator!!.interpolator = interpolator
        animator!!.duration = animDuration.toLong()
        animator!!.start()
        currentPosition = position
        AppMethodBeat.o(26082)
    }

    private fun dispatchPageSelected(i: Int) {
        AppMethodBeat.i(26083)
        indicator.onPageSelected(i)
        AppMethodBeat.o(26083)
    }

    private fun dispatchPageScrollState(i: Int) {
        AppMethodBeat.i(26085)
        indicator.onPageScrollStateChanged(i)
        AppMethodBeat.o(26085)
    }

    private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        AppMethodBeat.i(26080)
        // For a run that starts on a whole position, i stays on the page being left. Backward from
        // 2 to 1 truncates to 1, plus one gives 2. Forward from 4 to 5 keeps 4, and the end value
        // 5 is reduced back to 4.
        var i: Int = (animation.animatedValue as Float).toInt()
        if (!isForward && animation.animatedFraction > 0) {
            i++
        }
        if (animation.animatedFraction >= 1 && isForward) {
            i--
        }
        // The modulo folds the virtual position count back to 0.
        i %= indicator.count
        indicator.onIndicatorScroll(i, indicator.count, animation.animatedFraction, isForward)
        AppMethodBeat.o(26080)
    }

    private val animatorListener: AnimatorListenerAdapter =
        object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                AppMethodBeat.i(26078)
                dispatchPageScrollState(NavigatorHelper.SCROLL_STATE_IDLE)
                // Clearing it makes the next setPosition report settling again.
                animator = null
                AppMethodBeat.o(26078)
            }
        }
}
