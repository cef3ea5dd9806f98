/*
 * Implements the network-error state. Attaching it makes the state view visible, shows a fixed
 * toast saying the network is unavailable, and binds a retry button. A retry click reloads the
 * player and records the click for tracking.
 */
package com.ixrovio.live.player

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class BxSkillGodNetErrorPlayerState : BasePlayerState(), IPlayerState {

    companion object {
        const val netErrorStateName = "onNetError"
    }

    private var retryButton: LuxButton? = null

    override fun onAttach() {
        AppMethodBeat.i(7997)
        super.onAttach()
        showNetErrorView()
        AppMethodBeat.o(7997)
    }

    private fun showNetErrorView() {
        AppMethodBeat.i(7999)
        // Set visible on every attach, whatever visibility stateView had before.
        stateView.visibility = View.VISIBLE
        // Shown on every attach, so entering this state again repeats the toast.
        ToastUtil.showToast("网络不可用，请检查网络设置")
        retryButton = stateView.findViewById(R.id.retry)
        retryButton?.setOnClickListener { view ->
            AppMethodBeat.i(7995)
            // When player is null the reload is skipped with no message, and only the tracking
            // call runs.
            player?.reload()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(7995)
        }
        AppMethodBeat.o(7999)
    }

    override fun getLayoutId(): Int {
        return R.layout.bx_good_skill_player_net_error_state_view
    }

    override fun getStateName(): String {
        return netErrorStateName
    }
}
