/*
 * Callback receiving a new state name and its view, possibly null.
 */
package com.ixrovio.live.player.state

import android.view.View

interface PlayerStateListener {
    fun onStateChanged(state: String, stateView: View?)
}
