/*
 * Image view that plays a countdown through three drawables and then hides itself. startCountDown
 * resets the counter, makes the view visible and shows the first drawable. Each showCount call
 * animates scale from 1 to 0.5 and alpha from 0.5 to 1 over 600 ms. When an animation ends, it
 * either shows the next drawable or, on the third end, hides the view and calls the listener. The
 * count field is shared across these callbacks and advances once per finished animation.
 */
package com.ixrovio.streaming.room.previewcontainer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R

class CountDownImageView : AppCompatImageView {
    /**
     * Counts finished animations: 0 and 1 lead to the next drawable, and anything higher ends the
     * countdown.
     */
    private var count = 0
    private var countDownListener: OnCountDownListener? = null

    constructor(context: Context) : super(context){
        AppMethodBeat.i(42364)
        AppMethodBeat.o(42364)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        AppMethodBeat.i(42365)
        AppMethodBeat.o(42365)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        AppMethodBeat.i(42366)
        AppMethodBeat.o(42366)
    }

    fun startCountDown(l: OnCountDownListener? = null) {
        AppMethodBeat.i(42361)
        countDownListener = l
        // Reset so that a new start begins again at the first drawable.
        count = 0
        visibility = View.VISIBLE
        showCount(R.drawable.stm_icon_three)
        AppMethodBeat.o(42361)
    }

    private fun showCount(i: Int) {
        AppMethodBeat.i(42363)
        setImageResource(i)
        // Scale and alpha are reset before each step so every drawable animates from the same
        // starting state.
        scaleX = 1.0f
        scaleY = 1.0f
        alpha = 0.5f
        animate()?.scaleX(0.5f)?.scaleY(0.5f)?.alpha(1.0f)?.setDuration(600)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                AppMethodBeat.i(42360)
                super.onAnimationEnd(animator)
                // Trace: the first end sees 0 and shows the second drawable; the second sees 1 and
                // shows the third; the third sees 2, hides the view and notifies the listener,
                // leaving count at 3.
                when (count) {
                    0 -> {
                        showCount(R.drawable.stm_icon_two)
                    }
                    1 -> {
                        showCount(R.drawable.stm_icon_one)
                    }
                    else -> {
                        alpha = 0.0f
                        visibility = View.GONE
                        countDownListener?.onCountDownFinished()
                    }
                }
                // Incremented after the branch, so the animation chained above reads the new value
                // when it ends.
                count++
                AppMethodBeat.o(42360)
            }
        })?.start()
        AppMethodBeat.o(42363)
    }

    interface OnCountDownListener {
        fun onCountDownFinished()
    }
}
