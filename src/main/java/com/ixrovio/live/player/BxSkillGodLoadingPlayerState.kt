/*
 * Implements the loading state, reported under the name onLoading: when attached, it finds the
 * loading image view in its layout and loads the raw loading resource into it.
 */
package com.ixrovio.live.player

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.elralix.ui.widget.yppmageview.YppImageView

class BxSkillGodLoadingPlayerState : BasePlayerState(), IPlayerState {
    companion object {
        const val loadingStateName = "onLoading"
    }

    private var loadingImageView: YppImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.bx_good_skill_player_loading_state_view
    }

    override fun onAttach() {
        AppMethodBeat.i(7313)
        super.onAttach()
        loadingImageView = stateView.findViewById(R.id.loadingView)
        // The ?. call skips loading the resource when the layout has no R.id.loadingView.
        loadingImageView?.loadResource(R.raw.player_video_loading_bg)
        AppMethodBeat.o(7313)
    }

    override fun getStateName(): String {
        return loadingStateName
    }
}
