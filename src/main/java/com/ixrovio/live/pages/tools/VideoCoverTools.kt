/*
 * Plays a muted live FLV stream into a TXCloudVideoView as a cover preview. setPlayerView must
 * come first: it releases the old view and player, builds a fresh player and binds the view. After
 * that, startPlay and stopPlay drive playback. The current index lives in the companion, so all
 * instances share it, and playCallback reports it when the first I-frame arrives.
 */
package com.ixrovio.live.pages.tools

import android.content.Context
import android.os.Bundle
import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.velvatra.environment.EnvironmentService

class VideoCoverTools : CoverVideoInterface {

    companion object {
        init {
            AppMethodBeat.i(50808)
        }

        /**
         * Starts at -1, and setCurrentIndex on any instance overwrites it, so callbacks report the
         * index set most recently anywhere.
         */
        var sharedValue: Int? = -1
            get() {
                AppMethodBeat.i(50796)
                val value = field
                AppMethodBeat.o(50796)
                return value
            }
            set(value) {
                AppMethodBeat.i(50797)
                field = value
                AppMethodBeat.o(50797)
            }

        init {
            AppMethodBeat.o(50808)
        }

        // 共享的函数用于更新值
        fun updateSharedValue(newValue: Int?) {
            AppMethodBeat.i(50798)
            sharedValue = newValue
            AppMethodBeat.o(50798)
        }

    }

    init {
        AppMethodBeat.i(50807)
    }

    private var playerView: TXCloudVideoView? = null
    private var player: TXLivePlayer? = null
    var playCallback: ((isSuccess: Boolean, currentIndex: Int?) -> Unit)? = null


    private val playListener = object : ITXLivePlayListener {
        override fun onPlayEvent(event: Int, bundle: Bundle?) {
            AppMethodBeat.i(50799)
            when (event) {
                // On a dropped connection the view is destroyed and playback stopped. playCallback
                // is not called with false here.
                TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                    releaseResources()
                }

                // The first I-frame means a picture can be shown, so success is reported then,
                // together with the shared index.
                TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME ->
                    playCallback?.invoke(true, sharedValue)
            }
            AppMethodBeat.o(50799)
        }

        override fun onNetStatus(bundle: Bundle?) {

        }

    }

    init {
        AppMethodBeat.o(50807)
    }


    /**
     * Each call builds a new player with full-fill rendering, no rotation, sound muted and
     * playListener attached. The previous player reference is replaced.
     */
    fun initPlayer(context: Context) {
        AppMethodBeat.i(50800)
        player = TXLivePlayer(context)
        player?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
        player?.setRenderRotation(0);
        player?.setMute(true)
        player?.setPlayListener(playListener)
        AppMethodBeat.o(50800)
    }

    override fun setPlayerView(playerView: TXCloudVideoView?) {
        AppMethodBeat.i(50801)
        // A null view is ignored and leaves the current player untouched.
        playerView?.let { newPlayerView ->
            // 释放之前的播放资源
            releaseResources()
            initPlayer(EnvironmentService.getInstance().getContext())
            player?.setPlayerView(newPlayerView)
            this.playerView = newPlayerView
        }
        AppMethodBeat.o(50801)
    }


    override fun startPlay(url: String?) {
        AppMethodBeat.i(50802)
        player?.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
        AppMethodBeat.o(50802)
    }

    override fun stopPlay() {
        AppMethodBeat.i(50803)
        // Passing true also clears the last shown frame from the view.
        player?.stopPlay(true)
        AppMethodBeat.o(50803)
    }

    override fun setCurrentIndex(index: Int?) {
        AppMethodBeat.i(50804)
        updateSharedValue(index)
        AppMethodBeat.o(50804)
    }

    override fun isPlaying(): Boolean {
        AppMethodBeat.i(50805)
        // Reports false until setPlayerView has created a player.
        val playing = player?.isPlaying ?: false
        AppMethodBeat.o(50805)
        return playing
    }

    // 销毁播放视图并停止播放
    fun releaseResources() {
        AppMethodBeat.i(50806)
        // The view is destroyed before playback stops, and playerView keeps its reference
        // afterwards.
        playerView?.onDestroy()
        stopPlay()
        AppMethodBeat.o(50806)
    }

}
