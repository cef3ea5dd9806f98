/*
 * Maps a type id to a kind from 1 to 4 by comparing it with the PushStmType values, and returns 3
 * when nothing matches.
 */
package com.ixrovio.streaming.room.previewcontainer

import com.bx.soraka.trace.core.AppMethodBeat

object KindChangeUtils {

    /**
     * 转化 Kind，未匹配时默认为 3
     */
    fun convertToKind(type: Int): Int {
        AppMethodBeat.i(42370)
        // Checked in this order, so if two PushStmType values are equal the earlier branch wins.
        val kind = if (type == PushStmType.pendingType) {
            1
        } else if (type == PushStmType.fallbackType) {
            2
        } else if (type == PushStmType.videoTypeId) {
            3
        } else if (type == PushStmType.audioTypeId) {
            4
        } else {
            3
        }
        AppMethodBeat.o(42370)
        return kind
    }
}
