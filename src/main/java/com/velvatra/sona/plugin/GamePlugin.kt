package com.velvatra.sona.plugin

import com.velvatra.sona.component.game.GameRender
import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.GameConfig
import com.velvatra.sona.plugin.entity.GameInfo
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.GameObserver

/**
 * 互动游戏的基本核心资源插件
 */
@SonaPluginAnnotation(PluginEnum.GAME)
interface GamePlugin : SonaPlugin<GameConfig, GameObserver> {

    /**
     * 设置渲染窗口
     */
    fun setRender(render: GameRender)

    /**
     * 关闭互动游戏服务
     */
    fun close()

    /**
     *  设置模式
     */
    fun setMode(mode: Int, callback: PluginCallback)

    /**
     * 注册游戏列表监听
     */
    fun setGameListListener(listener: (List<GameInfo>?) -> Unit)

    /**
     * 根据游戏查询结果来选择游戏
     */
    fun selectGame(gameId: String)

    /**
     * 是否正在游戏中
     */
    fun isRunning(): Boolean
}
