/*
 * Turns an animator's end event into a plain Kotlin callback, so the given function runs each time
 * the animation ends.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.animation.Animator
import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.view.CustomAnimatorListener

internal class AlphaAnimationListener(private val callback: () -> Unit) : CustomAnimatorListener() {

    override fun onAnimationEnd(animation: Animator) {
        AppMethodBeat.i(47276)
        callback()
        AppMethodBeat.o(47276)
    }
}
