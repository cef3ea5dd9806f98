/*
 * Shared render lifecycle that reads room, user and game state from the bridge by class.
 * startRender sizes the container found in the host activity, hands it to the bound GameRender
 * when that supports the game code, adds an exit button for players and announces
 * GAME_RENDER_START. The remembered container id lets stopRender tear down and announce
 * GAME_RENDER_END exactly once. bindGameRender must come before startRender, or no GameRender
 * draws anything. leaveGame marks the stage LEAVE, lets the subclass's requestGame notify the
 * server, then stops rendering.
 */
package com.velvatra.sona.component.internel.game.render

import android.app.Dialog
import android.view.ViewGroup

import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.game.GameRender
import com.velvatra.sona.component.internel.game.GameComponentBridge
import com.velvatra.sona.component.internel.game.data.GameStage
import com.velvatra.sona.component.internel.game.data.RunningGameData
import com.velvatra.sona.component.internel.game.helper.DialogHelper
import com.velvatra.sona.component.internel.game.helper.ViewHelper
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.data.entity.UserData
import com.velvatra.sona.plugin.config.GameConfig
import com.velvatra.sona.plugin.entity.GameData
import com.velvatra.sona.report.SonaReport
import com.velvatra.sona.report.SonaReportEvent
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

abstract class RenderImpl(@Suppress("PropertyName") val bridge: GameComponentBridge) : Render {
    companion object {
        const val noViewId = -1
    }

    var gameRender: GameRender? = null
    /**
     * Id from the last startRender that found its view, or noViewId when nothing is rendering; it
     * gates all of stopRender's teardown.
     */
    private var containerId = noViewId

    override fun bindGameRender(gameRender: GameRender) {
        this.gameRender = gameRender
    }

    override fun startRender(containerId: Int, gameData: RunningGameData) {
        // With no activity or no view of this id nothing happens, not even the start message or
        // report.
        bridge.acquire(GameConfig::class.java)?.activity?.findViewById<ViewGroup>(containerId)?.also {
            this.containerId = containerId
            // A nonzero ratio is width over height: on a 1080 px screen with ratio 1.5 the
            // container becomes 1080 by 720 px; otherwise it fills the width with gameSize dp of
            // height.
            if (gameData.gameRatio != 0F) {
                it.layoutParams.width = ScreenUtil.getScreenWidth()
                it.layoutParams.height = (ScreenUtil.getScreenWidth() / gameData.gameRatio).toInt()
            } else {
                it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.layoutParams.height = ScreenUtil.dp2px(gameData.gameSize.toFloat())
            }
            if (gameRender?.supports(gameData.gameCode ?: "") == true) {
                gameRender?.renderWithContext(
                    createContainer(it), GameRender.RenderContext(
                        bridge.acquire(SonaRoomData::class.java)?.roomId ?: "", gameData.gameCode ?: "",
                        gameData.gameId ?: "", gameData.gameName ?: "", gameData.gameIcon ?: "",
                        gameData.gamePath ?: "", gameData.gameUrl
                    )
                )
            }
            // Only users listed as players get the exit button.
            if (isUserInGame()) {
                addExitButton(it)
            }
            bridge.dispatchMessage(ComponentMessage.GAME_RENDER_START, bridge.acquire(GameData::class.java) ?: GameData())
            SonaReport.instance.reportEvent(
                SonaReportEvent.Builder().withCode(61006).withContent("开始渲染").withType(3).build()
            )
        }
    }

    /**
     * Subclass hook that may wrap the sized container; the returned group is what
     * renderWithContext draws into.
     */
    open fun createContainer(root: ViewGroup): ViewGroup {
        return root
    }

    override fun stopRender() {
        // Because containerId is reset below, a second stopRender sends no second end message or
        // report.
        if (containerId != noViewId) {
            bridge.acquire(GameConfig::class.java)?.activity?.findViewById<ViewGroup>(containerId)?.also {
                ViewHelper.removeCloseGameView(it)
                if (gameRender?.supports(bridge.acquire(RunningGameData::class.java)?.gameCode ?: "") == true) {
                    gameRender?.render(it)
                }
            }
            bridge.dispatchMessage(ComponentMessage.GAME_RENDER_END, bridge.acquire(GameData::class.java) ?: GameData())
            SonaReport.instance.reportEvent(
                SonaReportEvent.Builder().withCode(61007).withContent("停止渲染").withType(3).build()
            )
        }
        containerId = noViewId
    }

    override fun leaveGame() {
        // Both checks run before the stage is set to LEAVE, since afterwards the ING test could
        // never pass.
        val isJoin = isUserInGame()
        val oldStage = bridge.acquire(RunningGameData::class.java)?.stage == GameStage.ING
        bridge.observe(RunningGameData::class.java)?.update {
            it?.also { it.stage = GameStage.LEAVE }
        }
        // The server is only notified for a player leaving a game in progress; rendering stops in
        // every case.
        if (isJoin && oldStage) {
            requestGame()
        }
        stopRender()
    }

    private fun addExitButton(parent: ViewGroup) {
        val activity = bridge.acquire(GameConfig::class.java)?.activity ?: return
        ViewHelper.addCloseGameView(activity, parent).setOnClickListener {
            DialogHelper.showDialog(it.context, "确定退出游戏？", "退出", "取消",
                object : DialogHelper.DialogCallback {
                    override fun onAction(dialog: Dialog?, action: DialogHelper.DialogAction?) {
                        when (action) {
                            DialogHelper.DialogAction.POSITIVE -> {
                                // leaveGame ends in stopRender, which calls removeCloseGameView on
                                // the container holding this button.
                                leaveGame()
                                val map = HashMap<String, String>(2)
                                map["roomId"] = bridge.acquire(SonaRoomData::class.java)?.roomId ?: ""
                                map["sonaRoomId"] = bridge.acquire(RunningGameData::class.java)?.gameId
                                    ?: ""
                                YppTracker.trackPage("ElementId-FF53C6EA", "PageId-58F7722D", map)
                                dialog?.dismiss()
                            }
                            DialogHelper.DialogAction.NEGATIVE -> dialog?.dismiss()
                            else -> {}
                        }
                    }
                })
            AutoTrackerHelper.trackViewSelected(it)
        }
    }

    /**
     * True only when some player's name equals the current user's uid; false when GameData or its
     * player list is absent.
     */
    private fun isUserInGame(): Boolean =
        bridge.acquire(GameData::class.java)?.players?.any { it.name == bridge.acquire(UserData::class.java)?.uid } == true

    /**
     * Called by leaveGame only when a listed player leaves while the stage is ING.
     */
    abstract fun requestGame()
}
