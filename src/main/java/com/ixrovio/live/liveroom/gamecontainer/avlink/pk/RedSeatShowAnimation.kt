/*
 * Supplies a PleaseAnim step, built by please with 400L, for the red seat holder view.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.github.florent37.kotlin.pleaseanimate.please
import com.ixrovio.live.R

internal class RedSeatShowAnimation(private val footer: VideoLinkPKFooter) : (PleaseAnim) -> Unit {
    override fun invoke(anim: PleaseAnim) {
        please(400L) {
            // Alpha becomes 1 as the block runs; the lambda handed to a sets it to 0.
            footer.findViewById<VideoLinkPKSeatView>(R.id.red_seat_holder).setAlpha(1F)
            a(footer.findViewById<VideoLinkPKSeatView>(R.id.red_seat_holder)) {
                footer.findViewById<VideoLinkPKSeatView>(R.id.red_seat_holder).setAlpha(0F)
            }
        }.d()
    }
}
