/*
 * String constants naming player states, used as the state argument of setState and
 * onStateChanged.
 */
package com.ixrovio.live.player.state

object PlayerStates {
    const val STATE_IDLE = "onIdle"
    const val STATE_LOADING = "onLoading"
    const val STATE_BUFFERING = "onBuffring"
    const val STATE_PLAYING = "onPlaying"
    const val STATE_ERROR = "onError"
    const val STATE_NET_ERROR = "onNetError"
    const val STATE_GPRS = "onGPRSState"
    const val STATE_WIFI = "onWiFiState"
    const val STATE_PREPARING = "onPreparingState"
}
