/*
 * Wraps a no-argument lambda given at construction. invokeCallback runs it synchronously on the
 * caller's thread each time it is called.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import com.bx.soraka.trace.core.AppMethodBeat

/**游戏委托*/
class FlappyBokeGameDelegate(
    private var callback: () -> Unit
) {

    init {
        AppMethodBeat.i(45572)
        AppMethodBeat.o(45572)
    }

    fun invokeCallback() {
        AppMethodBeat.i(45570)
        callback.invoke()
        AppMethodBeat.o(45570)
    }
}
