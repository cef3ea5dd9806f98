/*
 * Supplies a PleaseAnim step for the blue seat, built by please with 400L: it zeroes the alpha of
 * blue_seat_1 at once, then passes that view to a with an h call.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.github.florent37.kotlin.pleaseanimate.please
import com.ixrovio.live.R

internal class BlueSeatHideAnimation(private val footer: VideoLinkPKFooter) : (PleaseAnim) -> Unit {
    override fun invoke(anim: PleaseAnim) {
        please(400L) {
            footer.findViewById<VideoLinkPKSeatView>(R.id.blue_seat_1).setAlpha(0F)
            a(footer.findViewById<VideoLinkPKSeatView>(R.id.blue_seat_1)) {
                h()
            }
        }.d()
    }
}
