package com.velvatra.sona.component.internel.game.data

/** Where the running game is: not started, being played, or left. */
enum class GameStage {
    IDLE, ING, LEAVE
}
