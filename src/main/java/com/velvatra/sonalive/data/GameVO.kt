/*
 * Holds one game's room id, game id, image URL and game URL.
 */
package com.velvatra.sonalive.data

data class GameVO(
        var roomId: String?,
        var gameId: String?,
        var imgUrl: String?,
        var gameUrl: String?
)
