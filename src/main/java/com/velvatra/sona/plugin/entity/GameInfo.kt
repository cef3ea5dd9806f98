package com.velvatra.sona.plugin.entity

/** A game the room offers (/sona/game/list). */
class GameInfo {
    var gameId: String? = null
    var gameName: String? = null
    var gameIcon: String? = null
    var gameUrl: String? = null
}
