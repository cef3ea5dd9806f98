package com.velvatra.sona.component.internel.game

/**
 * Messages passed inside the game component: GAME_OUT_* come from the room connection to the
 * game views, GAME_IN_* go from the views back to the component.
 */
enum class GameInnerMessage {
    GAME_OUT_START,
    GAME_OUT_RECEIVE_INVITE_ME,
    GAME_OUT_ACCEPT_INVITE,
    GAME_OUT_RECEIVE_ACCEPT,
    GAME_OUT_TEAM_COMPLETE,
    GAME_OUT_TEAM_LEAVE,
    GAME_OUT_DISSOLUTION,
    GAME_OUT_RECEIVE_OVER,
    GAME_IN_INVITE_COMPLETE,
    GAME_IN_CONTINUE_INVITE,
    GAME_IN_LEAVE_TEAM
}
