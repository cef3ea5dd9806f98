/*
 * Makes the footer's red_seat_1 view fully transparent first, then passes that same view to p1.a
 * with the shared RedSeat1Finish object as init.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim

import com.ixrovio.live.R

internal class RedSeat1Fade(
    private val footer: AnchorVideoLinkPKFooter
): (PleaseAnim) -> Unit {

    override fun invoke(p1: PleaseAnim) {
        AppMethodBeat.i(43903)
        footer.findViewById<VideoLinkPKSeatView>(R.id.red_seat_1).alpha = 0f
        p1.a(footer.findViewById(R.id.red_seat_1), init = RedSeat1Finish)
        AppMethodBeat.o(43903)
    }

}
