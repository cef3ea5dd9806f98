/*
 * Playing state with no layout of its own (layout id 0); attach and onAttach only defer to
 * BasePlayerState, and the state reports the name onPlaying.
 */
package com.ixrovio.live.player.state

import android.content.Context
import android.view.ViewGroup

import com.velvatra.superplayer.YPPSuperPlayer

class CorePlayerPlayingState : BasePlayerState(), IPlayerState {
    override fun getLayoutId(): Int = 0

    override fun getStateName(): String = STATE_NAME

    override fun onAttach() {
        super.onAttach()
    }

    override fun attach(context: Context?, superPlayerContainer: ViewGroup?, player: YPPSuperPlayer?) {
        super.attach(context, superPlayerContainer, player)
    }

    companion object {
        const val STATE_NAME = "onPlaying"
    }
}
