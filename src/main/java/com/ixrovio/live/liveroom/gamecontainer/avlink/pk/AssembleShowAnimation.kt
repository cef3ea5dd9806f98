/*
 * Passes the footer's layoutPkIng view to p1.a, together with an AssembleShowHideLayout for the
 * same footer, which looks that view up again by id.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim

import com.ixrovio.live.R

internal class AssembleShowAnimation(
    private val footer: AnchorVideoLinkPKFooter
): (PleaseAnim) -> Unit {

    override fun invoke(p1: PleaseAnim) {
        AppMethodBeat.i(43811)
        p1.a(footer.findViewById(R.id.layoutPkIng), init = AssembleShowHideLayout(footer))
        AppMethodBeat.o(43811)
    }

}
