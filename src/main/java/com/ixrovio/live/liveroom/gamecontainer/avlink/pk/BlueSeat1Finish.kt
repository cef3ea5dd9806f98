/*
 * Stateless singleton callback that only calls p1.h, so every BlueSeat1Fade shares this one
 * instance.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.core.Expectations

internal object BlueSeat1Finish : (Expectations) -> Unit {

    override fun invoke(p1: Expectations) {
        AppMethodBeat.i(43858)
        p1.h()
        AppMethodBeat.o(43858)
    }


}
