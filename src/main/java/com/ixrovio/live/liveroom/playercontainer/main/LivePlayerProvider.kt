package com.ixrovio.live.liveroom.playercontainer.main

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.player.LivePlayerSingleton

/**
 * Live Player Provider
 */
internal object LivePlayerProvider : () -> LivePlayerSingleton {

    /**
     * Reads LivePlayerSingleton.getInstance() on every call instead of caching it, so a replaced player
     * is picked up.
     */
    override fun invoke(): LivePlayerSingleton {
        AppMethodBeat.i(50253)
        val player = LivePlayerSingleton.getInstance()
        AppMethodBeat.o(50253)
        return player
    }
}
