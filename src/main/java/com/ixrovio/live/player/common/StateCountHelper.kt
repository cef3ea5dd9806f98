package com.ixrovio.live.player.common

import com.bx.soraka.trace.core.AppMethodBeat

class StateCountHelper {

    /**
     * Only increment() changes count and nothing here resets it, so it only grows.
     */
    var count = 0
        private set

    fun increment() {
        count++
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
