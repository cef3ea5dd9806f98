/*
 * Shows a 3, 2, 1 countdown on this image view and then hides it. The view makes itself visible
 * and hands itself to the nested ScreenStartAnimation. That class chains one scale-and-fade
 * animation per digit through end callbacks. The last step hides the view and notifies the
 * listener, which hides the view again and runs the caller's callback.
 */
package com.ixrovio.streaming.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.ixrovio.streaming.R
import java.util.HashMap

class ScreenStartAnimView : AppCompatImageView {
    private val animation = ScreenStartAnimation()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The callback runs only after the third digit's animation ends, about 1800 ms after the call
     * (three 600 ms steps).
     */
    fun startCountDown(callback: (() -> Unit)? = null) {
        visibility = View.VISIBLE
        animation.start(this, object : ScreenStartAnimation.OnCountDownListener {
            override fun onFinish() {
                visibility = View.GONE
                callback?.invoke()
            }
        })
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Creates the map on first use, and stores each lookup result under its id.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    fun clearCache() {
        viewCache?.clear()
    }

    /**
     * 3、2、1 倒计时动画
     */
    class ScreenStartAnimation {

        private var imageView: ImageView? = null
        /**
         * The number of digit animations that have ended: 0 while three is shown, 1 for two, 2 for
         * one.
         */
        private var count = 0
        private var listener: OnCountDownListener? = null

        fun start(imageView: ImageView, listener: OnCountDownListener) {
            // Resetting the counter lets the same instance run the countdown again.
            count = 0
            this.imageView = imageView
            this.listener = listener
            animateIcon(R.drawable.screen_icon_three)
        }

        fun cancel() {
            // Clearing the listener first stops the cancel from reaching onAnimationEnd, so the
            // countdown does not move on to the next digit.
            imageView?.animate()?.setListener(null)?.cancel()
        }

        private fun animateIcon(iconRes: Int) {
            imageView?.setImageResource(iconRes)
            imageView?.scaleX = 1f
            imageView?.scaleY = 1f
            imageView?.alpha = 0.5f
            // Each digit shrinks from full size to half while fading from 0.5 to fully opaque over
            // 600 ms.
            imageView?.animate()?.scaleX(0.5f)?.scaleY(0.5f)?.alpha(1f)?.setDuration(600)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The next step starts before count++ runs, but its end fires later and so
                        // sees the new value. Three ends at 0, two at 1, and one at 2, which
                        // finishes the countdown.
                        when (count) {
                            0 -> {
                                animateIcon(R.drawable.screen_icon_two)
                            }
                            1 -> {
                                animateIcon(R.drawable.screen_icon_one)
                            }
                            else -> {
                                imageView?.alpha = 0f
                                imageView?.visibility = View.GONE
                                listener?.onFinish()
                            }
                        }
                        count++
                    }
                })?.start()
        }

        interface OnCountDownListener {
            fun onFinish()
        }
    }
}
