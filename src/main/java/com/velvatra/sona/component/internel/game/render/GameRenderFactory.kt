/*
 * Picks a Render for the running game: WEB-style games get a WebGameRender and every other style a
 * NativeRender, each built on the given bridge.
 */
package com.velvatra.sona.component.internel.game.render

import com.velvatra.sona.component.internel.game.GameComponentBridge
import com.velvatra.sona.component.internel.game.data.GameStyle
import com.velvatra.sona.component.internel.game.data.RunningGameData

object GameRenderFactory {
    fun createRender(data: RunningGameData, bridge: GameComponentBridge): Render {
        return when (data.gameStyle) {
            GameStyle.WEB -> WebGameRender(bridge)
            else -> NativeRender(bridge)
        }
    }
}
