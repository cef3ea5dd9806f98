/*
 * Renders a combo count as a row of digit images behind a multiply sign, then plays a short pop
 * that shrinks from 1.5x to normal size. Each showBatterCount call rebuilds the row and restarts
 * one animator, which is created on first use and then reused. Its start and end callbacks reach
 * the registered listener only while the view is attached to a window. release drops the
 * listeners, cancels the animator and clears the reference, so a later count builds a fresh
 * animator. A separate id-to-view cache serves child lookups until it is cleared.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil

class GiftBatterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var animatorEndListener: AnimatorEndListener? = null
    private var animator: ObjectAnimator? = null
    private val digitDrawables = intArrayOf(
        R.drawable.live_zero, R.drawable.live_one, R.drawable.live_two, R.drawable.live_three,
        R.drawable.live_four, R.drawable.live_five, R.drawable.live_six, R.drawable.live_seven,
        R.drawable.live_eight, R.drawable.live_nine
    )
    /**
     * Created on first lookup. A stored null counts as absent, so a missed id is searched again
     * next time.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_22)
        )
        gravity = Gravity.BOTTOM
        // With the pivot at the bottom-left corner, the pop scales up and right from the baseline
        // the digits rest on.
        pivotX = 0f
        pivotY = layoutParams.height.toFloat()
    }

    fun setAnimatorEndListener(listener: AnimatorEndListener) {
        this.animatorEndListener = listener
    }

    fun showBatterCount(batterCount: String) {
        // An empty count or a detached view leaves the current row and animation as they are.
        if (batterCount.isEmpty() || !isAttachedToWindow) {
            return
        }
        removeAllViews()
        // A null digit adds the multiply sign in front of the count
        addDigitView(null)
        // Each character is expected to be 0-9; for "12" the row becomes the multiply sign, then
        // one, then two.
        for (c in batterCount.toCharArray()) {
            addDigitView(c.toString())
        }
        // The same 200 ms animator is reused for every count, so each update replays the identical
        // pop.
        val animator = getAnimator()
        animator?.start()
    }

    fun release() {
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        animatorEndListener = null
    }

    private fun getAnimator(): Animator? {
        if (animator == null) {
            animator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f)
            )
            animator?.duration = 200
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Stays silent once release has cleared the listener or the view has left the
                    // window.
                    if (animatorEndListener != null && isAttachedToWindow) {
                        animatorEndListener?.onCountAnimationEnd()
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (animatorEndListener != null && isAttachedToWindow) {
                        animatorEndListener?.onCountAnimationStart()
                    }
                }
            })
        }
        return animator
    }

    private fun addDigitView(digit: String?) {
        val digitView = ImageView(context)
        if (digit == null) {
            digitView.setImageResource(R.drawable.live_multiply)
        } else {
            // The digit value indexes digitDrawables directly, so "7" picks live_seven.
            val digitInt = digit.toInt()
            digitView.setImageResource(digitDrawables[digitInt])
        }
        addView(digitView)
    }

    fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    interface AnimatorEndListener {

        fun onCountAnimationStart()

        fun onCountAnimationEnd()
    }
}
