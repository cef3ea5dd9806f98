/*
 * Koin component whose implementers resolve dependencies from the separate container in
 * XYZKoinContext instead of the global Koin instance.
 */
package com.ixrovio.live.liveroom

import com.bx.soraka.trace.core.AppMethodBeat
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface XYZKoinComponent : KoinComponent {
    override fun getKoin(): Koin {
        AppMethodBeat.i(29216)
        val koin = XYZKoinContext.getKoin()
        AppMethodBeat.o(29216)
        return koin
    }
}
