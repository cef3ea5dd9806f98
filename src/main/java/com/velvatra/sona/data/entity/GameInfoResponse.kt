package com.velvatra.sona.data.entity

import com.velvatra.sona.plugin.entity.GameInfo

/** The room's game list, kept on the room driver. */
class GameInfoResponse {
    private var games: List<GameInfo>? = null

    fun getList(): List<GameInfo>? = games

    fun setList(list: List<GameInfo>) {
        games = list
    }
}
