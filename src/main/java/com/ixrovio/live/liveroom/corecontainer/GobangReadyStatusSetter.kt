/*
 * Marks a GameStatus for a gobang game that the local user is playing. It sets isGobanging true
 * and iAmPlaying true on the given object and returns that same object. A null status comes back
 * as null, with nothing changed.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.velvatra.pattern.Setter

object GobangReadyStatusSetter : Setter<GameStatus> {
    override fun update(o: GameStatus?): GameStatus? {
        AppMethodBeat.i(42087);
        var markGobangReady = markGobangReady(o)
        AppMethodBeat.o(42087);
        return markGobangReady;
    }

    private fun markGobangReady(oldModel: GameStatus?): GameStatus? {
        AppMethodBeat.i(42088);
        oldModel?.apply {
            isGobanging = true
        }
        oldModel?.apply {
            iAmPlaying = true
        }
        AppMethodBeat.o(42088);
        return oldModel
    }
}
