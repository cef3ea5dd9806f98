/*
 * Sets a player state by name and registers a state listener.
 */
package com.ixrovio.live.player.state

interface PlayerStateObserver {
    fun setState(state: String)
    fun setOnCoreStateListener(listener: PlayerStateListener?)
}
