/*
 * Ignores its own PleaseAnim argument and instead calls the top-level a with 400L and a new
 * RedSeatFadeIn for the footer, then calls d on the result.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.florent37.kotlin.pleaseanimate.PleaseAnim
import com.github.florent37.kotlin.pleaseanimate.a

internal class RedSeatFadeInRunner(
    private val footer: AnchorVideoLinkPKFooter
): (PleaseAnim) -> Unit {

    override fun invoke(p1: PleaseAnim) {
        AppMethodBeat.i(43891)
        a(400L, init = RedSeatFadeIn(footer)).d()
        AppMethodBeat.o(43891)
    }

}
