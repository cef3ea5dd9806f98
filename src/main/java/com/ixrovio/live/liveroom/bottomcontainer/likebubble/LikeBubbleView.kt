/*
 * Floats short-lived like bubbles. Each addBubble call adds one coloured circle at the bottom
 * centre and animates it upward, drifting sideways and fading out over two seconds. Every running
 * AnimatorSet is kept in running. Its end listener drops it from that list and removes its view,
 * and cancelAnimation goes through the same path to stop everything.
 */
package com.ixrovio.live.liveroom.bottomcontainer.likebubble

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import kotlin.random.Random

/**
 * Like bubbles: each addBubble() floats one round bubble up from the bottom, drifting sideways and
 * fading out, then removes it.
 */
class LikeBubbleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val colors = intArrayOf(Color.parseColor("#FF5283"), Color.parseColor("#FFB200"), Color.parseColor("#6276FF"), Color.parseColor("#39B7FF"))
    private val running = ArrayList<Animator>()

    fun addBubble() {
        // 24dp in pixels, for example 72 px at density 3.
        val size = (24 * resources.displayMetrics.density).toInt()
        val bubble = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(this@LikeBubbleView.colors[Random.nextInt(this@LikeBubbleView.colors.size)])
            }
        }
        addView(bubble, LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        // The bubble rises to the top edge. Before layout the height is 0, so it rises 7 bubble
        // sizes instead, for example 504 px for a 72 px bubble.
        val rise = (height.takeIf { it > 0 } ?: size * 8) - size
        val set = AnimatorSet().apply {
            // Sideways drift is random in [-size, size).
            playTogether(
                ObjectAnimator.ofFloat(bubble, View.TRANSLATION_Y, 0f, -rise.toFloat()),
                ObjectAnimator.ofFloat(bubble, View.TRANSLATION_X, 0f, (Random.nextFloat() - 0.5f) * size * 2),
                ObjectAnimator.ofFloat(bubble, View.ALPHA, 1f, 0f)
            )
            duration = 2000L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    running.remove(animation)
                    removeView(bubble)
                }
            })
        }
        running.add(set)
        set.start()
    }

    fun cancelAnimation() {
        // The list is copied first, because cancel ends each set and its listener removes that set
        // from running while the loop walks the list.
        ArrayList(running).forEach { it.cancel() }
        running.clear()
        removeAllViews()
    }
}
