/*
 * Converts connection-layer message items into the game message types used by game components.
 */
package com.velvatra.sona.component.game

import com.velvatra.sona.component.ComponentTransformer
import com.velvatra.sona.component.connection.MessageItemEnum

object GameMessageTransformer : ComponentTransformer<Any, Any> {
    /**
     * msg must be a MessageItemEnum, or the cast throws ClassCastException; the result is always a
     * GameMessage.Type.
     */
    override fun transform(msg: Any): Any {
        val msgItemEnum = msg as MessageItemEnum
        return toGameMessageType(msgItemEnum)
    }

    fun toGameMessageType(input: MessageItemEnum): GameMessage.Type {
        // The five GAME_* items map one-to-one to same-named types, and every other item becomes
        // GAMA_UNKNOWN rather than failing.
        return when (input) {
            MessageItemEnum.GAME_TEAM_COMPLETE -> GameMessage.Type.GAME_TEAM_COMPLETE
            MessageItemEnum.GAME_TEAM_LEAVE -> GameMessage.Type.GAME_TEAM_LEAVE
            MessageItemEnum.GAME_RECEIVE_INVITE -> GameMessage.Type.GAME_RECEIVE_INVITE
            MessageItemEnum.GAME_GAME_AGAIN -> GameMessage.Type.GAME_GAME_AGAIN
            MessageItemEnum.GAME_GAME_OVER -> GameMessage.Type.GAME_GAME_OVER
            else -> GameMessage.Type.GAMA_UNKNOWN
        }
    }
}
