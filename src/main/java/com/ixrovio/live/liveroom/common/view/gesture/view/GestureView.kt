/*
 * A rounded, translucent overlay that shows one icon and a progress bar as feedback for either
 * brightness or volume. It starts hidden. show makes it visible at once, and hide fades it out
 * after a short delay. The update methods swap the icon and set the bar for whichever value is
 * changing. Both update methods use the same two child views, so only the latest mode is
 * displayed.
 */
package com.ixrovio.live.liveroom.common.view.gesture.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.ixrovio.live.R
import com.velvatra.util.base.ScreenUtil

class GestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.live_gesture_control_view_layout, this, true)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.live_6000000))
        gradientDrawable.cornerRadius = ScreenUtil.dp2px(20f).toFloat()
        background = gradientDrawable
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun show() {
        alpha = 1f
        // Cancelling before the view becomes visible stops a fade queued by hide, so showing it
        // again during the delay keeps the view on screen.
        animate().cancel()
        visibility = VISIBLE
    }

    fun hide() {
        // Returning early for a view that is already gone avoids starting a fade with nothing to
        // hide.
        if (visibility == GONE) {
            return
        }
        animate().alpha(0f).setStartDelay(280L)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = GONE
                }
            }).start()
    }

    fun updateBrightness(progress: Int) {
        val iconBrightness: ImageView = findViewById(R.id.iv_icon)
        // The threshold is 1 because adjustBrightness floors brightness at 0.01. The darkest
        // reported progress is therefore 1, which shows as an empty bar with the dark icon.
        iconBrightness.setImageResource(if (progress <= 1) R.drawable.live_ic_icon_screen_dark_svg else R.drawable.live_ic_icon_screen_brightness_svg)

        val pro_percent: ProgressBar = findViewById(R.id.pro_percent)
        pro_percent.progress = if (progress <= 1) 0 else progress
    }

    fun updateVolume(progress: Int) {
        val iconVolume: ImageView = findViewById(R.id.iv_icon)
        // Volume has no floor above zero, so only exactly 0 switches to the muted icon.
        iconVolume.setImageResource(if (progress <= 0) R.drawable.live_ic_icon_voice_off_svg else R.drawable.live_ic_icon_voice_on_svg)

        val pro_percent: ProgressBar = findViewById(R.id.pro_percent)
        pro_percent.progress = progress
    }
}
