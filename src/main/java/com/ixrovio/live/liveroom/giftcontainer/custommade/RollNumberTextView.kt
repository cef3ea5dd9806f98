/*
 * Animates a TextView's text through the integers between two values, using one reusable
 * ValueAnimator that is cancelled and dropped when the view is detached.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.widget.AppCompatTextView

/**
 * 以滚动动画展示数字变化的 TextView
 */
class RollNumberTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = ValueAnimator.ofInt(0, 0).apply {
        duration = 500
        interpolator = AccelerateDecelerateInterpolator()
        // Each update writes the current integer as text; e.g. playRoll(3, 10) shows values from 3
        // up to 10 over 500 ms, eased at both ends.
        addUpdateListener { animation: ValueAnimator ->
            val currentValue = animation.animatedValue as Int?
            currentValue ?: return@addUpdateListener
            text = currentValue.toString()
        }
    }

    /**
     * 执行翻滚动画
     *
     * @param from 起始值
     * @param to   目标值
     */
    fun playRoll(from: Int, to: Int) {
        // A running roll is cancelled first so the new one starts at from instead of carrying on.
        // After detach the animator is null and this call does nothing.
        animator?.apply {
            if (isRunning) {
                cancel()
            }
            setIntValues(from, to)
        }?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        animator = null
    }
}
