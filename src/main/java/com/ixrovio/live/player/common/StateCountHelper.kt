/*
 * Holds one counter in a shared instance that is created lazily and synchronized. Callers raise
 * the counter with increment and clear it with reset, and only this class can write it.
 */
package com.ixrovio.live.player.common

import com.bx.soraka.trace.core.AppMethodBeat

class StateCountHelper {

    /**
     * increment() raises count; reset() sets it back to 0.
     */
    var count = 0
        private set

    fun increment() {
        count++
    }

    fun reset() {
        count = 0
    }

    companion object {

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StateCountHelper() }

        @JvmStatic
        val instance: StateCountHelper get() {
            AppMethodBeat.i(8656)
            val result = lazyInstance.value
            AppMethodBeat.o(8656)
            return result
        }
    }
}
