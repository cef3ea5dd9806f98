/*
 * Attaches the content view to the given parent when shown and schedules its removal on the main
 * looper. show and dismiss share the showing flag, the pending hide task and the running
 * out-animation. This lets a show during the out-animation cancel that animation and keep the view
 * attached. The listener fills the AnimatorSets that move the view in and out. findSuitableParent
 * picks a container to host the bar.
 */
package com.velvatra.lux.widget.snackbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Adds the content view to the parent for the duration (ms; a Toast length constant 0/1 means
 * 2 s / 3.5 s), animated in and out by the listener.
 */
class LuxSnackBar private constructor(
    private val parent: ViewGroup,
    private val content: View,
    private val duration: Int,
    private val vertical: Boolean
) : BaseTransientBar {

    private var listener: BaseTransientBar.AnimationListener? = null
    /**
     * The main looper makes hideTask run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var showing = false
    private val hideTask = Runnable { dismiss() }
    private var outSet: AnimatorSet? = null

    fun setAnimationListener(listener: BaseTransientBar.AnimationListener?) {
        this.listener = listener
    }

    override fun show() {
        // Removing the pending hide before posting a new one restarts the timer. For example, show
        // at 0 s and again at 1 s with duration 1 hides at 4.5 s.
        handler.removeCallbacks(hideTask)
        showing = true
        // Cancelling an AnimatorSet also delivers onAnimationEnd. showing is already true at that
        // point, so the old end callback leaves the view attached.
        outSet?.cancel()
        outSet = null
        // A view still attached from an interrupted dismiss is reused rather than added twice.
        if (content.parent == null) parent.addView(content)
        val set = AnimatorSet()
        listener?.animateIn(set, content, vertical)
        set.start()
        val millis = when (duration) {
            0 -> 2000L
            1 -> 3500L
            else -> duration.toLong()
        }
        handler.postDelayed(hideTask, millis)
    }

    override fun dismiss() {
        // A second dismiss, or a dismiss before show, does nothing.
        if (!showing) return
        showing = false
        handler.removeCallbacks(hideTask)
        val set = AnimatorSet()
        outSet = set
        listener?.animateOut(set, content, vertical)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Checked again because show may have run while the out-animation played.
                if (!showing) parent.removeView(content)
            }
        })
        set.start()
    }

    /**
     * Unlike isShowing, this stays true during the out-animation until the view is removed.
     */
    override fun isShown(): Boolean = content.parent != null && content.isShown

    override fun isShowing(): Boolean = showing

    companion object {
        @JvmStatic
        fun make(parent: ViewGroup, content: View, duration: Int, vertical: Boolean): LuxSnackBar =
            LuxSnackBar(parent, content, duration, vertical)

        /** The nearest FrameLayout, CoordinatorLayout or ConstraintLayout at or above the view, preferring the window's content. */
        @JvmStatic
        fun findSuitableParent(view: View?): ViewGroup? {
            var current = view
            var fallback: ViewGroup? = null
            // Walks from the view up through its parents until it reaches something that is not a
            // View.
            while (current != null) {
                // The first Coordinator or Constraint layout found wins, even below the window's
                // content frame.
                if (current is CoordinatorLayout || current is ConstraintLayout) return current as ViewGroup
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) return current
                    // Each FrameLayout found overwrites the fallback, so the outermost one seen is
                    // returned if the content frame is never reached.
                    fallback = current
                }
                current = current.parent as? View
            }
            return fallback
        }
    }
}
