/*
 * Preparing state that shows the preparing layout, leaves all attach behaviour to BasePlayerState
 * and reports the name onPreparingState.
 */
package com.ixrovio.live.player.state

import com.ixrovio.live.player.R

class CorePreparingPlayerState : BasePlayerState(), IPlayerState {
    override fun getLayoutId(): Int = R.layout.xxq_player_preparing_state_view

    override fun onAttach() {
        super.onAttach()
    }

    override fun getStateName(): String = STATE_NAME

    companion object {
        const val STATE_NAME = "onPreparingState"
    }
}
