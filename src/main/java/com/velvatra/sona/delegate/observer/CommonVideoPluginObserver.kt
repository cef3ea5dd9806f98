package com.velvatra.sona.delegate.observer

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.video.VideoMediaSource
import com.velvatra.sona.data.entity.LivePushErrorData
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.plugin.observer.VideoPluginObserver

/**
 * Open base for VideoPluginObserver in which every callback ignores its argument and does nothing,
 * so subclasses override only the events they need.
 */
open class CommonVideoPluginObserver : VideoPluginObserver {

    override fun onCompleted() {

    }

    override fun onMediaSource(media: VideoMediaSource) {
        AppMethodBeat.i(11740)
        AppMethodBeat.o(11740)
    }

    override fun onProgress(value: Double?) {

    }

    override fun onText(text: String?) {

    }

    override fun onPair(pair: Pair<*, *>?) {

    }

    override fun onInfo(info: String?) {

    }

    override fun onUserVolumes(userVolumes: ArrayList<UserVolume>) {
        AppMethodBeat.i(11741)
        AppMethodBeat.o(11741)
    }

    override fun onErrorCode(code: String) {
        AppMethodBeat.i(11742)
        AppMethodBeat.o(11742)
    }

    override fun onMessage(msg: ConnectionMessage) {
        AppMethodBeat.i(11743)
        AppMethodBeat.o(11743)
    }

    override fun onMuted(muted: Boolean) {

    }

    override fun onPushError(msg: LivePushErrorData) {
        AppMethodBeat.i(11744)
        AppMethodBeat.o(11744)
    }

    /**
     * Stop and release need no cleanup here because this base holds no state.
     */
    override fun onStop() {

    }

    override fun onRelease() {

    }

    override fun onLocalAudio(enabled: Boolean) {

    }
}
