package com.velvatra.lux.widget.snackbar

import android.animation.AnimatorSet
import android.view.View

/** A bar shown for a while over a layout. */
interface BaseTransientBar {

    /** Builds the show (in) and hide (out) animations of the bar's view. */
    interface AnimationListener {
        fun animateIn(set: AnimatorSet, view: View, isVertical: Boolean)
        fun animateOut(set: AnimatorSet, view: View, isVertical: Boolean)
    }

    fun show()
    fun dismiss()
    fun isShown(): Boolean
    fun isShowing(): Boolean
}
