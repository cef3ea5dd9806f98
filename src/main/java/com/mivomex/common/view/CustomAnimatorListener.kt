package com.mivomex.common.view

import android.animation.Animator

/**
 * Animator listener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
open class CustomAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
