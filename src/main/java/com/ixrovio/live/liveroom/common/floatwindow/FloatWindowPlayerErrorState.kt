/*
 * Float-window player state for a playback error: on attach it wires the retry button so a tap
 * reloads the player and records the tap with the auto tracker; unlike the network-error state it
 * shows no toast.
 */
package com.ixrovio.live.liveroom.common.floatwindow

import com.ixrovio.live.R
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 播放异常，有重试按钮
 */
class FloatWindowPlayerErrorState : BasePlayerState(), IPlayerState {

    private var retryButton: LuxButton? = null

    companion object {
        const val STATE_NAME = "onError"
    }

    override fun onAttach() {
        super.onAttach()
        setupViews()
    }

    private fun setupViews() {
        // If the layout has no retry view, the lookup yields null and no click handler is set.
        retryButton = stateView.findViewById<LuxButton>(R.id.retry)
        retryButton?.setOnClickListener {
            player?.reload()
            AutoTrackerHelper.trackViewSelected(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.live_float_player_error_state_view
    }

    override fun getStateName(): String {
        return STATE_NAME
    }
}
