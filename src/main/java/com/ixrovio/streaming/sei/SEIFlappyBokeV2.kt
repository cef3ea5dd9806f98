/*
 * Keeps a FlappyBokeBody for a session without turning it into SEI text. start replaces it, update
 * overwrites only the non-null arguments and does nothing when no body exists, and clear drops it.
 * The getter returns the same mutable instance that update changes.
 */
package com.ixrovio.streaming.sei

import com.bx.soraka.trace.core.AppMethodBeat

object SEIFlappyBokeV2 {

    private var body: SEIFlappyBoke.FlappyBokeBody? = null

    val flappyBokeBody: SEIFlappyBoke.FlappyBokeBody?
        get() = body

    fun clear() {
        body = null
    }

    fun start(gameId: String, difficulty: String?, feeType: String) {
        AppMethodBeat.i(45832)
        body = SEIFlappyBoke.FlappyBokeBody(gameId = gameId, state = 1, difficulty = difficulty, feeType = feeType)
        AppMethodBeat.o(45832)
    }

    fun update(state: Int? = null, game: String? = null, supportCount: Int? = null, helpStartTime: Long? = null) {
        AppMethodBeat.i(45833)
        state?.also { body?.state = it }

        game?.also { body?.game = it }

        supportCount?.also { body?.supportCount = it }

        helpStartTime?.also { body?.helpStartTime = it }
        AppMethodBeat.o(45833)
    }
}
