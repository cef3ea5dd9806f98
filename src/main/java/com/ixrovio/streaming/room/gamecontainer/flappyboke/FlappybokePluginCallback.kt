/*
 * Hooks a game host implements so the H5 game's start, load, progress, stop, pause and end reach
 * it.
 */
package com.ixrovio.streaming.room.gamecontainer.flappyboke

import androidx.fragment.app.FragmentManager

interface FlappybokePluginCallback {
    fun start(manager: FragmentManager, gameId: String, difficulty: String)

    fun onGameLoaded()

    fun onLoadProgress(d: Double)

    fun onGameStop()

    fun onGameOver()

    fun onGamePause()
}
