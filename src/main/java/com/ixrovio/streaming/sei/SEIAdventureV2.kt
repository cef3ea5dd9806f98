/*
 * Keeps the latest adventure values as a plain map without serializing them. Only setAdventure can
 * assign the map, because its setter is private, and clear empties it.
 */
package com.ixrovio.streaming.sei

import com.bx.soraka.trace.core.AppMethodBeat

object SEIAdventureV2 {

    var adventureData: Map<String, Any>? = null
        private set

    fun clear() {
        adventureData = null
    }

    fun setAdventure(state: Int, point: Int, forwardIndex: Int) {
        AppMethodBeat.i(45759)
        adventureData = mapOf<String, Any>(
            "state" to state,
            "point" to point,
            "forwardIndex" to forwardIndex
        )
        AppMethodBeat.o(45759)
    }
}
