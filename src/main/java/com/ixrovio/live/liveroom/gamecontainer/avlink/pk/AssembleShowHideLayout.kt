/*
 * Sets the footer's layoutPkIng alpha to 0 and then calls p1.h; AssembleShowAnimation uses this as
 * its init callback.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.widget.FrameLayout

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.core.Expectations

import com.ixrovio.live.R

internal class AssembleShowHideLayout(
    private val footer: AnchorVideoLinkPKFooter
): (Expectations) -> Unit {

    override fun invoke(p1: Expectations) {
        AppMethodBeat.i(43807)
        (footer.findViewById(R.id.layoutPkIng) as FrameLayout).alpha = 0f
        p1.h()
        AppMethodBeat.o(43807)
    }

}
