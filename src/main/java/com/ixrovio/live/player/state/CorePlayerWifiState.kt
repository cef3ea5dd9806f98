/*
 * On attach, restarts playback unless the player reports it is playing; a null player counts as
 * not playing, and startPlayDelegate is preferred over player.reload.
 */
package com.ixrovio.live.player.state

class CorePlayerWifiState : BasePlayerState(), IPlayerState {
    override fun getLayoutId(): Int = 0

    override fun getStateName(): String = STATE_NAME

    override fun onAttach() {
        super.onAttach()
        if (player?.isPlaying != true) {
            if (startPlayDelegate != null) {
                startPlayDelegate?.onStartPlay()
            } else {
                player?.reload()
            }
        }
    }

    companion object {
        const val STATE_NAME = "onWiFiState"
    }
}
