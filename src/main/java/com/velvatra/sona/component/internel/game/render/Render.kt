/*
 * Lifecycle of a game renderer: bind a GameRender, start rendering into a container view, stop
 * rendering, leave the game.
 */
package com.velvatra.sona.component.internel.game.render

import com.velvatra.sona.component.game.GameRender
import com.velvatra.sona.component.internel.game.data.RunningGameData

interface Render {
    fun bindGameRender(gameRender: GameRender)
    fun startRender(containerId: Int, gameData: RunningGameData)
    fun stopRender()
    fun leaveGame()
}
