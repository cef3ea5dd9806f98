/*
 * Implements the playback-error state, named onError. Attaching it binds a retry button that
 * reloads the player and then records the click for tracking. Unlike the network-error state, it
 * shows no toast and does not change the view's visibility.
 */
package com.ixrovio.live.player

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class BxSkillGodPlayeErrorState : BasePlayerState(), IPlayerState {

    companion object {
        const val errorStateName = "onError"
    }

    private var retryButton: LuxButton? = null

    override fun onAttach() {
        AppMethodBeat.i(8011)
        super.onAttach()
        bindRetryButton()
        AppMethodBeat.o(8011)
    }

    private fun bindRetryButton() {
        AppMethodBeat.i(8012)
        retryButton = stateView.findViewById(R.id.retry)
        retryButton?.setOnClickListener { view ->
            AppMethodBeat.i(8007)
            // With a null player, the click does nothing except the tracking call.
            player?.reload()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(8007)
        }
        AppMethodBeat.o(8012)
    }

    override fun getLayoutId(): Int {
        return R.layout.bx_good_skill_player_error_state_view
    }

    override fun getStateName(): String {
        return errorStateName
    }
}
