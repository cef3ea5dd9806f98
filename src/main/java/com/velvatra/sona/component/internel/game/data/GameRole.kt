package com.velvatra.sona.component.internel.game.data

/** A player's part in a game, from the player's identity. */
enum class GameRole {
    USER, HOST, VIRTUAL
}
