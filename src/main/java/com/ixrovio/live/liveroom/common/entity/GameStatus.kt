/*
 * Collects mutable game and linking flags, all false by default, and derives combined answers from
 * them. isFlappyBokeVisible also reads the live type from the LiveRepository singleton, so its
 * result depends on that shared state as well as on these fields.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository

/**
 * 游戏状态
 */
data class GameStatus(
    var iAmPlaying: Boolean = false,
    var isRTPLinking: Boolean = false,
    var isDoodleGaming : Boolean = false,
    var isDoodleExits: Boolean = false,
    var isStrawberryGaming: Boolean = false,
    var isAdventureGaming: Boolean = false,
    var isAdventureExits: Boolean = false,
    var isFlappyBokeExits: Boolean = false,
    var isFlappyBokeNew: Boolean = false,
    var isGobanging: Boolean = false
) {
    /**
     * iAmPlaying, isDoodleGaming and the FlappyBoke flags are not consulted here; only these four
     * flags count.
     */
    fun isAnyActive() = isRTPLinking || isStrawberryGaming || isAdventureGaming || isGobanging
    fun isAnyExited() = isDoodleExits || isAdventureExits || isFlappyBokeExits
    fun isFlappyBokeVisible(): Boolean {
        AppMethodBeat.i(40643)
        // In video mode, isDoodleExits alone makes it visible; otherwise FlappyBoke must have
        // exited without being new. In the other branch, only exits=true together with new=true
        // hides it, and every other combination returns true.
        val showing = if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
            isDoodleExits || (isFlappyBokeExits && !isFlappyBokeNew)
        } else {
            !isFlappyBokeExits || !isFlappyBokeNew
        }
        AppMethodBeat.o(40643)
        return showing
    }

    override fun toString(): String {
        AppMethodBeat.i(40666)
        val toString = "GameStatus(iAmPlaying=$iAmPlaying, isRTPLinking=$isRTPLinking, isDoodleGaming=$isDoodleGaming, isDoodleExits=$isDoodleExits, isStrawberryGaming=$isStrawberryGaming, isAdventureGaming=$isAdventureGaming, isAdventureExits=$isAdventureExits, isFlappyBokeExits=$isFlappyBokeExits, isFlappyBokeNew=$isFlappyBokeNew, isGobanging=$isGobanging)"
        AppMethodBeat.o(40666)
        return toString
    }
}
