package com.velvatra.sona.component.internel.game.data

/**
 * stage starts IDLE and gameStyle WEB, which needs a non-empty gameUrl to launch.
 */
data class RunningGameData(
    var stage: GameStage = GameStage.IDLE,
    var gameId: String?,
    var gameName: String?,
    var gameIcon: String?,
    var gameUrl: String?,
    var gameSize: Int,
    var gameRatio: Float,
    var gameCode: String?,
    var gamePath: String?,
    var gameStyle: GameStyle = GameStyle.WEB
)
