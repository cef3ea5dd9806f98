/*
 * Zeroes the alpha of the footer's red_seat_1 view, then passes that view to the builder's a call
 * with a RedSeat1Finish block.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.ixrovio.live.R

class RedSeatAlphaAnimation(private val start: RedSeatAnimationStart): (PleaseAnim)->Unit {
    override fun invoke(anim: PleaseAnim) {
        AppMethodBeat.i(44415)

        val redSeat1 = start.footer.findViewById<VideoLinkPKSeatView>(R.id.red_seat_1)
        (redSeat1).alpha = 0f
        anim.a(start.footer.findViewById<VideoLinkPKSeatView>(R.id.red_seat_1)) {
            RedSeat1Finish(this)
        }

        AppMethodBeat.o(44415)
    }
}
