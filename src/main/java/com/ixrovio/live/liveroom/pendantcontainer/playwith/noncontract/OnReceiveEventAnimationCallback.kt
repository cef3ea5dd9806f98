/*
 * Clears the image from a YppImageView when an Animatable2Compat animation finishes, so its
 * drawable no longer stays on the view.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.widget.yppmageview.YppImageView

class OnReceiveEventAnimationCallback(private val view: YppImageView?) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable?) {
        AppMethodBeat.i(49636)
        // A null view makes this callback do nothing.
        view?.setImageDrawable(null)
        AppMethodBeat.o(49636)
    }
}
