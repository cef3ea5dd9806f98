/*
 * Render for WEB-style games that draws into a full-size LinearLayout inside the container and
 * sends the leave request only while the web game reports not ready.
 */
package com.velvatra.sona.component.internel.game.render

import android.view.ViewGroup
import android.widget.LinearLayout

import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.component.internel.game.GameComponentBridge
import com.velvatra.sona.component.internel.game.R
import com.velvatra.sona.component.internel.game.api.GameApi
import com.velvatra.sona.component.internel.game.data.RunningGameData

class WebGameRender(bridge: GameComponentBridge) : RenderImpl(bridge) {

    override fun createContainer(group: ViewGroup): ViewGroup {
        val wrap = LinearLayout(group.context)
        wrap.id = R.id.sona_game_h5_container_id
        // -1 is MATCH_PARENT for width and height, so the wrapper fills the container sized by
        // startRender.
        group.addView(wrap, LinearLayout.LayoutParams(-1, -1))
        return wrap
    }

    override fun requestGame() {
        gameRender?.let { render ->
            runCatching {
                if (!render.isReady()) {
                    val gameData = bridge.acquire(RunningGameData::class.java)
                    GameApi.leaveGame(gameData?.gameId ?: "")?.subscribeWith(ApiSubscriber())
                }
            }
        }
    }
}
