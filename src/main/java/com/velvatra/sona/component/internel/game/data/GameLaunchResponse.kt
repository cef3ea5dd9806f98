package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

/** Answer to a game start: the game that was launched. */
class GameLaunchResponse : Serializable {
    var gameVO: GameVO? = null
}
