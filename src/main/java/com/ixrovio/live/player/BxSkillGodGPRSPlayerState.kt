/*
 * Implements the player state shown when playback is on mobile data. Attaching it binds the
 * keep-playing button and stops the player, and a click resumes playback. The click path registers
 * a one-shot state listener before reloading. That listener shows a tip toast on the first
 * onPlaying and then unregisters itself.
 */
package com.ixrovio.live.player

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.player.common.GprsTipToastHelper
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.superplayer.IPlayerStateListener
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class BxSkillGodGPRSPlayerState : BasePlayerState(), IPlayerState {

    companion object {
        const val gprsStateName = "onGPRSState"
    }

    init {
        AppMethodBeat.i(7305)
        AppMethodBeat.o(7305)
    }

    private var keepPlayButton: LuxButton? = null

    override fun onAttach() {
        AppMethodBeat.i(7294)
        super.onAttach()
        bindViews()
        AppMethodBeat.o(7294)
    }

    override fun removeViews(newState: String?, lastState: String?) {
        AppMethodBeat.i(7295)
        super.removeViews(newState, lastState)
        AppMethodBeat.o(7295)
    }

    private fun bindViews() {
        AppMethodBeat.i(7297)
        // Looked up when onAttach runs, after super.onAttach(). A layout without R.id.keepPlay
        // leaves the button null, so no click handler is bound.
        keepPlayButton = stateView.findViewById(R.id.keepPlay)
        keepPlayButton?.setOnClickListener { view ->
            AppMethodBeat.i(7287)
            startPlayer()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(7287)
        }
        // Playback stays stopped while the prompt is shown; only the click handler's reload
        // restarts it.
        player?.stop(false)
        AppMethodBeat.o(7297)
    }

    override fun getLayoutId(): Int {
        return R.layout.bx_good_skill_player_gprs_state_view
    }

    override fun getStateName(): String {
        return gprsStateName
    }

    private fun startPlayer() {
        AppMethodBeat.i(7300)
        // Registered before reload so that an onPlaying raised by that reload reaches the
        // listener.
        addStateListener()
        player?.reload()
        AppMethodBeat.o(7300)
    }

    private fun addStateListener() {
        AppMethodBeat.i(7301)
        player?.addPlayerStateListener(playerStateListener)
        AppMethodBeat.o(7301)
    }

    private fun removeStateListener() {
        AppMethodBeat.i(7303)
        player?.removePlayerStateListener(playerStateListener)
        AppMethodBeat.o(7303)
    }

    /**
     * A single object serves both add and remove, so removeStateListener detaches exactly the
     * listener that startPlayer attached.
     */
    private val playerStateListener = object : IPlayerStateListener {
        override fun onIdle() {

        }

        override fun onPreparing() {
        }

        override fun onLoading() {

        }

        override fun onPlaying() {
            AppMethodBeat.i(7290)
            GprsTipToastHelper.instance.show(2)
            // Unregisters after the first onPlaying, so the toast appears once per keep-playing
            // click rather than on every later play event.
            removeStateListener()
            AppMethodBeat.o(7290)
        }

        // An error leaves the listener registered, so the toast still appears on a later
        // onPlaying.
        override fun onError(what: Int, msg: String) {
            AppMethodBeat.i(7291)
            AppMethodBeat.o(7291)
        }
    }
}
