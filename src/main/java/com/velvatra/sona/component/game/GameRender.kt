/*
 * Defines how a game view is drawn into a host ViewGroup, either plainly or with a RenderContext
 * that describes the game.
 */
package com.velvatra.sona.component.game

import android.view.ViewGroup

interface GameRender {

    /**
     * Mutable holder of room and game identity, in which only gameUrl may be null.
     */
    class RenderContext(var roomId: String,
                        var gameCode: String,
                        var gameId: String,
                        var gameName: String,
                        var gameIcon: String,
                        var gamePath: String,
                        var gameUrl: String?)

    fun isReady(): Boolean

    fun render(container: ViewGroup)

    fun renderWithContext(container: ViewGroup, context: RenderContext)

    /**
     * whether support the gameCode
     */
    fun supports(gameCode: String): Boolean

}
