/*
 * Animates a ViewPager2 to a target page by driving a fake drag from a ValueAnimator instead of a
 * built-in smooth scroll, so the caller controls duration and easing. The animator runs from 0 to
 * the total pixel distance. Each frame drags the pager by the change since the previous frame. The
 * fake drag is opened on animation start and closed on animation end. The default pageSize is the
 * pager height, which fits a vertical pager.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.activites

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.viewpager2.widget.ViewPager2

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *
 * description 扩展方法
 */
fun ViewPager2.setCurrentItemAnimated(
    item: Int,
    duration: Long,
    interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    pageSize: Int = height
) {
    AppMethodBeat.i(48918)

    // Create a new ValueAnimator and add the necessary listeners
    ValueAnimator.ofInt(0, pageSize * (item - currentItem)).apply {
        addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Starts at 0 to match the animator's start value, so the first delta is measured from
            // the resting position.
            var previousValue = 0
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                AppMethodBeat.i(48915)
                val currentValue = valueAnimator.animatedValue as Int
                // Negated because ViewPager2 treats positive fakeDragBy offsets as dragging toward
                // the previous page, so a rising value moves forward.
                val currentPxOffset = (currentValue - previousValue).toFloat()
                // Drag by the delta since the last frame
                fakeDragBy(-currentPxOffset)
                previousValue = currentValue
                AppMethodBeat.o(48915)
            }
        })
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                AppMethodBeat.i(48916)
                // A fake drag must be begun before any fakeDragBy call has an effect.
                beginFakeDrag()
                AppMethodBeat.o(48916)
            }

            override fun onAnimationEnd(animation: Animator) {
                AppMethodBeat.i(48917)
                // Ending the drag lets the pager settle on the page nearest the dragged position.
                endFakeDrag()
                AppMethodBeat.o(48917)
            }

            // Left empty because ValueAnimator also calls onAnimationEnd after a cancel, which
            // still ends the fake drag.
            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // Set the interpolator and the duration
        this.interpolator = interpolator
        this.duration = duration

    }.start()
    AppMethodBeat.o(48918)
}
