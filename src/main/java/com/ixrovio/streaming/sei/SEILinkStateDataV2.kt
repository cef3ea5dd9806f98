/*
 * Holds the latest link state as a map with state and ts keys; only updateState and clear can
 * change it.
 */
package com.ixrovio.streaming.sei

import com.bx.soraka.trace.core.AppMethodBeat

object SEILinkStateDataV2 {
    var data: Map<String, Any>? = null
        private set

    fun updateState(state: Int, ts: String) {
        AppMethodBeat.i(45845)
        data = mapOf("state" to state, "ts" to ts)
        AppMethodBeat.o(45845)
    }

    fun clear() {
        data = null
    }
}
