/*
 * Sets red_seat_holder alpha to 1 right away, then hands the same view to p1.a with an inline init
 * that sets it back to 0.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim

import com.ixrovio.live.R

internal class RedSeatFadeIn(
    private val footer: AnchorVideoLinkPKFooter
): (PleaseAnim) -> Unit {

    override fun invoke(p1: PleaseAnim) {
        AppMethodBeat.i(43885)
        footer.findViewById<VideoLinkPKSeatView>(R.id.red_seat_holder).alpha = 1f
        // The lambda looks the view up again by id and runs only if p1.a invokes it, so alpha goes
        // 1 then 0 when it does.
        p1.a(footer.findViewById(R.id.red_seat_holder), init = {
            AppMethodBeat.i(43880)
            footer.findViewById<VideoLinkPKSeatView>(R.id.red_seat_holder).alpha = 0f
            AppMethodBeat.o(43880)
        })
        AppMethodBeat.o(43885)
    }

}
