/*
 * Wraps a single GameData value. toString prints it between paired AppMethodBeat.i and o calls
 * that share one id.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.GameData

/**
 * GamesList
 */
data class GamesList(
    var data: GameData
) {
    override fun toString(): String {
        AppMethodBeat.i(40675)
        val toString = "GamesList(data=$data)"
        AppMethodBeat.o(40675)
        return toString
    }
}
