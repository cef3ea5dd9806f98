/*
 * Float-window player state for a network failure: each time it attaches it shows a toast asking
 * the user to check network settings, then wires the retry button to reload the player and record
 * the tap with the auto tracker.
 */
package com.ixrovio.live.liveroom.common.floatwindow

import com.ixrovio.live.R
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 网络异常，引导用户去看设置
 */
class FloatWindowNetErrorPlayerState : BasePlayerState(), IPlayerState {

    private var retryButton: LuxButton? = null

    companion object {
        const val STATE_NAME = "onNetError"
    }

    override fun onAttach() {
        super.onAttach()
        setupViews()
    }

    private fun setupViews() {
        ToastUtil.show("网络不可用，请检查网络设置")
        retryButton = stateView.findViewById<LuxButton>(R.id.retry)
        retryButton?.setOnClickListener {
            // With no player attached, the reload is skipped but the click is still tracked.
            player?.reload()
            AutoTrackerHelper.trackViewSelected(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.live_float_player_net_error_state_view
    }

    override fun getStateName(): String {
        return STATE_NAME
    }
}
