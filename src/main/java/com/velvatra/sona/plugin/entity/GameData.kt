/*
 * Describes one game: id, name, icon and base id come from the constructor, while players, result
 * and team info stay null until they are set afterwards.
 */
package com.velvatra.sona.plugin.entity

import java.io.Serializable

/**
 * 游戏整体数据
 */
class GameData(gameId: String? = "", gameName: String? = "", gameIcon: String? = "", baseGameId: String? = "") {
    var gameId: String? = ""
    var gameName: String? = ""
    var gameIcon: String? = ""
    var baseGameId: String? = ""
    var players: List<GamePlayer>? = null
    var result: GameResult? = null
    var teamInfo: TeamInfo? = null

    /**
     * The constructor defaults are empty strings, but an explicit null passes straight through to
     * these fields.
     */
    init {
        this.gameId = gameId
        this.gameName = gameName
        this.gameIcon = gameIcon
        this.baseGameId = baseGameId
    }

    class GamePlayer {
        var name: String? = ""
    }

    /**
     * Unlike GameData and GamePlayer, this type and TeamInfo are Serializable.
     */
    class GameResult : Serializable {
        var win: List<String>? = null
        var lost: List<String>? = null
    }

    class TeamInfo : Serializable {
        var acceptNum = 0
        var requireNum = 0
    }
}
