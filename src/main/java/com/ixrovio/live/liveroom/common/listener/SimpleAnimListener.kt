/*
 * Adapts Android's Animation.AnimationListener to three optional lambdas, so a caller passes only
 * the callbacks it needs. Each override forwards the animation to its lambda if one was given and
 * otherwise does nothing. Each body sits between AppMethodBeat.i and AppMethodBeat.o calls that
 * share one id.
 */
package com.ixrovio.live.liveroom.common.listener

import android.view.animation.Animation

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 动画监听
 *
 * @param startCallback 动画开始回调
 * @param endCallback 动画结束回调
 * @param repeatCallback 动画重复回调
 */
class SimpleAnimListener(private val startCallback: ((Animation?) -> Unit)? = null,
                         private val endCallback: ((Animation?) -> Unit)? = null,
                         private val repeatCallback: ((Animation?) -> Unit)? = null) : Animation.AnimationListener {
    /**
     * A null endCallback makes this a no-op. The animation argument may itself be null and is
     * passed through unchanged.
     */
    override fun onAnimationEnd(animation: Animation?) {
        AppMethodBeat.i(41267);
        endCallback?.invoke(animation)
        AppMethodBeat.o(41267);
    }

    override fun onAnimationStart(animation: Animation?) {
        AppMethodBeat.i(41268);
        startCallback?.invoke(animation)
        AppMethodBeat.o(41268);
    }

    override fun onAnimationRepeat(animation: Animation?) {
        AppMethodBeat.i(41269);
        repeatCallback?.invoke(animation)
        AppMethodBeat.o(41269);
    }
}
