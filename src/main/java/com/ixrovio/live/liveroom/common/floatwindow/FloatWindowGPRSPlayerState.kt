/*
 * Float-window player state shown when playback would use mobile data. On attach, it first wires
 * the keep-play button. Unless the "SwitchPlayer" test group is "exp", it then initializes the
 * player with a callback that puts the returned bitmap into the blur view. Finally it stops the
 * player. A tap registers the listener and reloads, so playback starts only on request, and the
 * next onPlaying shows the data tip once.
 */
package com.ixrovio.live.liveroom.common.floatwindow

import android.widget.ImageView

import com.ixrovio.live.R
import com.ixrovio.live.player.common.GprsTipToastHelper
import com.ixrovio.live.player.state.BasePlayerState
import com.ixrovio.live.player.state.IPlayerState
import com.velvatra.abtestservice.AbTestManager
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.superplayer.IPlayerStateListener
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 流量播放提示播放按钮
 */
class FloatWindowGPRSPlayerState : BasePlayerState(), IPlayerState {

    private var keepButton: LuxButton? = null

    companion object {
        const val STATE_NAME = "onGPRSState"
    }

    override fun onAttach() {
        super.onAttach()
        setupViews()
    }

    private fun setupViews() {
        keepButton = stateView.findViewById(R.id.keepPlay)
        keepButton?.setOnClickListener {
            startPlayback()
            AutoTrackerHelper.trackViewSelected(it)
        }

        try {
            // Any exception from the test lookup or from init is printed and skipped, so the stop
            // below still runs.
            if (AbTestManager.getInstance().getTestGroup("SwitchPlayer") != "exp") {
                player.init(context) { bitmap ->
                    val blurView = stateView.findViewById<ImageView>(com.ixrovio.live.player.R.id.blurView)
                    blurView?.setImageBitmap(bitmap)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Stopping here leaves the player idle until the keep-play tap reloads it.
        player?.stop(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.live_float_player_gprs_state_view
    }

    private fun startPlayback() {
        // The listener is registered before reload so the onPlaying that this reload triggers is
        // not missed.
        addListener()
        player?.reload()
    }

    private fun addListener() {
        player?.addPlayerStateListener(playerListener)
    }

    private fun removeListener() {
        player?.removePlayerStateListener(playerListener)
    }

    /**
     * Only onPlaying matters here: it shows the mobile-data tip and unregisters, so each tap handles one
     * start.
     */
    private val playerListener = object : IPlayerStateListener {
        override fun onPlaying() {
            GprsTipToastHelper.instance.show(0)
            removeListener()
        }

        override fun onError(code: Int, msg: String) {
        }

        override fun onIdle() {
        }

        override fun onLoading() {
        }

        override fun onPreparing() {
        }
    }

    override fun getStateName(): String {
        return STATE_NAME
    }
}
