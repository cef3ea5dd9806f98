/*
 * Holds the state of a link: whether linking is active or new, the stream, game flag and code, and
 * the other side's anchor, live and room ids. Every field except isLinking has a default.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 连麦信息
 */
data class AVLink(
    var isLinking: Boolean,
    var isNewLinking: Boolean = false,
    var stream: String = "",
    var isGaming: Boolean = false,
    var gameCode: String = "",
    var otherAnchorUid: String? = null,
    var otherLiveId: String? = null,
    var otherLiveRoomId: String? = null
) {
    /**
     * Builds the same field listing a data class would print, bracketed by paired AppMethodBeat.i
     * and o calls that share one id.
     */
    override fun toString(): String {
        AppMethodBeat.i(40623)
        val result = "AVLink(isLinking=${isLinking}, isNewLinking=${isNewLinking}, " +
                "stream=${stream}, isGaming=${isGaming}, gameCode=${gameCode}, " +
                "otherAnchorUid=${otherAnchorUid}, otherLiveId=${otherLiveId}, " +
                "otherLiveRoomId=${otherLiveRoomId})"
        AppMethodBeat.o(40623)
        return result
    }
}
