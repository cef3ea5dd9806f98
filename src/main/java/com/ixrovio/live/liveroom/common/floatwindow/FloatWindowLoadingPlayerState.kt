/*
 * Float-window player state for loading: on attach it finds the loading image in its layout and
 * loads the raw loading animation resource into it, keeping the view in a field; the state is
 * identified by the name "onLoading".
 */
package com.ixrovio.live.liveroom.common.floatwindow

import com.ixrovio.live.R
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.elralix.ui.widget.yppmageview.YppImageView

/**
 * 加载状态
 */
class FloatWindowLoadingPlayerState : BasePlayerState(), IPlayerState {

    private var loadingView: YppImageView? = null

    companion object {
        const val STATE_NAME = "onLoading"
    }

    override fun getLayoutId(): Int {
        return R.layout.live_float_player_loading_state_view
    }

    override fun onAttach() {
        super.onAttach()
        val loadingView = stateView.findViewById<YppImageView>(R.id.loadingView)
        this.loadingView = loadingView
        loadingView?.loadResource(R.raw.player_video_loading_bg)
    }

    override fun getStateName(): String {
        return STATE_NAME
    }
}
