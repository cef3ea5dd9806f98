/*
 * Marks a GameStatus for a gobang game that the local user is not playing. It sets isGobanging
 * true and iAmPlaying false on the given object and returns that same object. A null status comes
 * back as null, with nothing changed.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.velvatra.pattern.Setter

object GobangNotReadyStatusSetter : Setter<GameStatus> {
    override fun update(o: GameStatus?): GameStatus? {
        AppMethodBeat.i(42090);
        var markGobangNotReady = markGobangNotReady(o)
        AppMethodBeat.o(42090);
        return markGobangNotReady;
    }

    private fun markGobangNotReady(oldModel: GameStatus?): GameStatus? {
        AppMethodBeat.i(42091);
        oldModel?.apply {
            isGobanging = true
        }
        oldModel?.apply {
            iAmPlaying = false
        }
        AppMethodBeat.o(42091);
        return oldModel
    }
}
