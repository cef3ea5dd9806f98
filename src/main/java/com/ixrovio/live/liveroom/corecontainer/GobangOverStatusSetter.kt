/*
 * A GameStatus Setter whose update clears the isGobanging flag through the nullable extension
 * below, then returns the same object, or null when given null.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.velvatra.pattern.Setter

object GobangOverStatusSetter : Setter<GameStatus> {
    override fun update(v: GameStatus?): GameStatus? {
        AppMethodBeat.i(42190);
        val modify = v.clearGobangOver()
        AppMethodBeat.o(42190);
        return modify
    }

}


/**
 * 将五子棋状态置为未进行
 */
fun GameStatus?.clearGobangOver(): GameStatus? {
    AppMethodBeat.i(42191);
    // The safe call makes a null receiver a no-op, and a non-null status is changed in place
    // rather than copied.
    this?.isGobanging = false
    AppMethodBeat.o(42191);
    return this
}
