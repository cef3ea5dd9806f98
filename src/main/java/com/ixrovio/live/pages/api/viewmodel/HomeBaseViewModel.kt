/*
 * Forwards the CoverVideoInterface playback calls to an optional VideoCoverTools helper that
 * subclasses reuse; LiveHomeLiveModel, for example, sets its playCallback. Each method is wrapped
 * in AppMethodBeat.i/o trace calls with its own id, and when coverTools is null each call does
 * nothing.
 */
package com.ixrovio.live.pages.api.viewmodel

import android.app.Application
import com.bx.soraka.trace.core.AppMethodBeat
import com.tencent.rtmp.ui.TXCloudVideoView
import com.ixrovio.live.pages.tools.CoverVideoInterface
import com.ixrovio.live.pages.tools.VideoCoverTools
import com.elralix.ui.viewmodel.RxViewModel

/**
 * 首页base的ViewModel
 *
 */

open class HomeBaseViewModel(application: Application) : RxViewModel(application),
    CoverVideoInterface {
    var coverFlag = false
    var coverPosition: Int? = -1
    var coverTools: VideoCoverTools? =
        VideoCoverTools()

    override fun setPlayerView(playerView: TXCloudVideoView?) {
        AppMethodBeat.i(50679);
        coverTools?.setPlayerView(playerView)
        AppMethodBeat.o(50679);
    }

    override fun startPlay(playUrl: String?) {
        AppMethodBeat.i(50680);
        coverTools?.startPlay(playUrl)
        AppMethodBeat.o(50680);
    }

    override fun stopPlay() {
        AppMethodBeat.i(50681);
        // Stopping is mapped to releaseResources on the helper.
        coverTools?.releaseResources()
        AppMethodBeat.o(50681);
    }

    override fun setCurrentIndex(pos: Int?) {
        AppMethodBeat.i(50682);
        coverTools?.setCurrentIndex(pos)
        AppMethodBeat.o(50682);
    }

    override fun isPlaying(): Boolean {
        AppMethodBeat.i(50683);
        // Stays false when coverTools is null, so a missing helper reads as not playing.
        var playing = false
        coverTools?.let {
            playing = it.isPlaying()
        }
        AppMethodBeat.o(50683);
        return playing
    }

    fun getDefaultCoverPosition(): Int? {
        AppMethodBeat.i(50684);
        // Read from the VideoCoverTools class rather than from this instance's coverTools, so
        // every ViewModel sees the same value.
        val defaultPosition = VideoCoverTools.sharedValue
        AppMethodBeat.o(50684);
        return defaultPosition
    }

    init {
        AppMethodBeat.i(50685);
        AppMethodBeat.o(50685);
    }
}
