/*
 * Makes the footer's blue_seat_1 view fully transparent first, then passes that same view to p1.a
 * with the shared BlueSeat1Finish object as init.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim

import com.ixrovio.live.R

internal class BlueSeat1Fade(
    private val footer: AnchorVideoLinkPKFooter
): (PleaseAnim) -> Unit {

    override fun invoke(p1: PleaseAnim) {
        AppMethodBeat.i(43862)
        footer.findViewById<VideoLinkPKSeatView>(R.id.blue_seat_1).alpha = 0f
        p1.a(footer.findViewById(R.id.blue_seat_1), init = BlueSeat1Finish)
        AppMethodBeat.o(43862)
    }

}
