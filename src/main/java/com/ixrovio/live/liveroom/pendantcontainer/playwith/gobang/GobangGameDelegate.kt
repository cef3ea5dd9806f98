/*
 * Wraps two caller-supplied lambdas so plugin code can trigger them: invokeCallback runs the first
 * and invokeGameEnd the second, each inside an AppMethodBeat i/o pair.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang

import com.bx.soraka.trace.core.AppMethodBeat

class GobangGameDelegate(private val callback: () -> Unit, private val gameEnd: () -> Unit) {

    fun invokeCallback() {
        AppMethodBeat.i(49422);
        callback.invoke()
        AppMethodBeat.o(49422);
    }

    fun invokeGameEnd() {
        AppMethodBeat.i(49423);
        gameEnd.invoke()
        AppMethodBeat.o(49423);
    }
}
