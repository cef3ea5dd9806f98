package com.velvatra.sona.plugin.observer

import com.velvatra.sona.plugin.entity.GameBusinessBean
import com.velvatra.sona.plugin.entity.GameData
import com.velvatra.sona.plugin.entity.GameEvent

/** Game state changes and business messages of the room's game. */
interface GameObserver : PluginObserver {
    fun onGameEvent(gameEvent: GameEvent, gameData: GameData)
    fun onGameBusiness(business: GameBusinessBean)
}
