package com.velvatra.sona.component.game

/** A room message for the game component: its type and JSON content. */
class GameMessage(val type: Type, val content: String?) {
    enum class Type {
        GAME_TEAM_COMPLETE, GAME_TEAM_LEAVE, GAME_RECEIVE_INVITE, GAME_ACCEPT_INVITE, GAME_REJECT_INVITE,
        GAME_GAME_AGAIN, GAME_GAME_OVER, GAMA_UNKNOWN
    }
}
