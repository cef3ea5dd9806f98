/*
 * A text view that slides down into place, stays for three seconds, then slides back up and
 * disappears. One ObjectAnimator on translationY is reused for both directions. The showing flag,
 * read in the animator's start and end callbacks, decides whether the view is made visible or
 * gone. showToast sets colour and text, starts the slide-in and schedules hideRunnable on the
 * view's handler, which then calls hideToast. Detaching drops the animator and any pending hide.
 */
package com.ixrovio.lego.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bx.soraka.trace.core.AppMethodBeat

class XxqTopToast : AppCompatTextView {
    private var animator: ObjectAnimator? = null
    /**
     * Set before each animation starts, so the listener can tell a slide-in from a slide-out.
     */
    private var showing: Boolean = false
    private val hideRunnable = object : Runnable {
        override fun run() {
            AppMethodBeat.i(21397)
            hideToast()
            AppMethodBeat.o(21397)
        }
    }

    constructor(context: Context) : super(context) {
        AppMethodBeat.i(21402)
        init()
        AppMethodBeat.o(21402)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        AppMethodBeat.i(21405)
        init()
        AppMethodBeat.o(21405)
    }

    private fun init() {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#ffffff"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        // The 0 to 1 range is only a placeholder, since showToast and hideToast replace it through
        // setFloatValues before every start.
        animator = ObjectAnimator.ofFloat(this, "translationY", 0f, 1.0f).also {
            it?.duration = 400
        }
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                AppMethodBeat.i(21395)
                // Only a slide-in makes the view visible, so a slide-out never reveals a hidden
                // toast.
                if (showing) {
                    visibility = View.VISIBLE
                }
                AppMethodBeat.o(21395)
            }

            override fun onAnimationEnd(animation: Animator) {
                AppMethodBeat.i(21396)
                // The view is removed from layout only when a slide-out finishes, so the whole
                // upward slide stays visible.
                if (!showing) {
                    visibility = View.GONE
                }
                AppMethodBeat.o(21396)
            }
        })
    }

    fun showToast(color: Int, toastStr: String) {
        AppMethodBeat.i(21399)
        setBackgroundColor(color)
        setText(toastStr)
        showing = true
        // A call made while an animation runs still updates colour, text and flag, but starts no
        // new slide.
        if (animator != null && animator?.isRunning != true) {
            animator?.duration = 400
            // Starts one full height above the resting place, e.g. a 40 px view moves from -40 to
            // 0; an unmeasured view has height 0 and does not visibly move.
            animator?.setFloatValues(-measuredHeight.toFloat(), 0f)
            animator?.start()
        }
        // The handler is null while the view is detached, so no auto-hide is scheduled then;
        // removing the earlier callback makes each call restart the 3000 ms window.
        if (handler != null) {
            handler.removeCallbacks(hideRunnable)
            handler.postDelayed(hideRunnable, 3000)
        }
        AppMethodBeat.o(21399)
    }

    private fun hideToast() {
        AppMethodBeat.i(21400)
        showing = false
        // Uses the same guard as showToast, with a shorter 200 ms slide back up by the view's
        // height.
        if (animator != null && animator?.isRunning != true) {
            animator?.duration = 200
            animator?.setFloatValues(0f, -measuredHeight.toFloat())
            animator?.start()
        }
        AppMethodBeat.o(21400)
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(21401)
        if (animator != null) {
            // With the animator cleared, later showToast or hideToast calls only change text,
            // colour and flag.
            animator = null
        }
        if (handler != null) {
            handler.removeCallbacks(hideRunnable)
        }
        super.onDetachedFromWindow()
        AppMethodBeat.o(21401)
    }

}
