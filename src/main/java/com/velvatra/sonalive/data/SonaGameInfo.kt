/*
 * The result of startGame: a code, a message, a startNow value and the GameVO.
 */
package com.velvatra.sonalive.data

data class SonaGameInfo(
        var code: Int?,
        var msg: String,
        var startNow: Int?,
        var gameVO: GameVO
)
