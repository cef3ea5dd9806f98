/*
 * Keeps the latest PK info as a plain map, with no JSON encoding and no header.
 */
package com.ixrovio.streaming.sei

import com.bx.soraka.trace.core.AppMethodBeat

object SEIPKLinkDataV2 {
    var data: Map<String, Any>? = null
        private set

    fun updatePkInfo(state: Int, startTime: Long, duration: Int, winnerUid: String) {
        AppMethodBeat.i(45874)
        // States 3 and 4 add winnerUid; any state other than 1 to 4 stores null, the same as
        // clear().
        data = when (state) {
            1, 2 -> mapOf("state" to state, "startTime" to startTime, "duration" to duration)
            3, 4 -> mapOf("state" to state, "startTime" to startTime, "duration" to duration, "winnerUid" to winnerUid)
            else -> null
        }
        AppMethodBeat.o(45874)
    }

    fun clear() {
        data = null
    }
}
