/*
 * Provides the loading state named "onLoading". After the base attach, it finds loadingView in its
 * layout and loads the raw player_video_loading_bg resource into it. The view reference stays null
 * if the layout lacks that id, and the later call is skipped.
 */
package com.ixrovio.live.player.state

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.player.R
import com.elralix.ui.widget.yppmageview.YppImageView

/**
 * 加载中loading界面
 */
class CorePlayerLoadingState : BasePlayerState(), IPlayerState {
    private var loadingView: YppImageView? = null
    override fun getStateName(): String = STATE_TAG
    override fun getLayoutId(): Int = R.layout.xxq_player_loading_state_view

    override fun onAttach() {
        AppMethodBeat.i(8683)
        super.onAttach()
        loadingView = stateView.findViewById(R.id.loadingView)
        loadingView?.loadResource(R.raw.player_video_loading_bg)
        AppMethodBeat.o(8683)
    }

    companion object {
        const val STATE_TAG = "onLoading"
    }
}
