/*
 * Render for non-web games whose requestGame hook always sends the leave-game request, using an
 * empty id when no RunningGameData is held.
 */
package com.velvatra.sona.component.internel.game.render

import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.component.internel.game.GameComponentBridge
import com.velvatra.sona.component.internel.game.api.GameApi
import com.velvatra.sona.component.internel.game.data.RunningGameData

class NativeRender(bridge: GameComponentBridge) : RenderImpl(bridge) {
    override fun requestGame() {
        val gameData = bridge.acquire(RunningGameData::class.java)
        GameApi.leaveGame(gameData?.gameId ?: "")?.subscribeWith(ApiSubscriber())
    }
}
