/*
 * Holds the PK footer and, when invoked, calls a with 400L, runs RedSeatAlphaAnimation on that
 * block's receiver, then calls d.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.github.florent37.kotlin.pleaseanimate.a

/**
 * footer is internal so RedSeatAlphaAnimation can look up seat views in it.
 */
class RedSeatAnimationStart(internal val footer: VideoLinkPKFooter): (PleaseAnim)->Unit {
    override fun invoke(anim: PleaseAnim) {
        AppMethodBeat.i(44419)

        a(400L) {
            RedSeatAlphaAnimation(this@RedSeatAnimationStart)(this)
        }.d()

        AppMethodBeat.o(44419)
    }
}
