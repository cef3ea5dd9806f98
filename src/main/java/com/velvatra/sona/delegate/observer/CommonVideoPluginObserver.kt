/*
 * Gives each VideoPluginObserver event an empty body, so an open subclass can override just the
 * events it reacts to and inherit no-op handling for the rest. Some bodies contain only a paired
 * AppMethodBeat.i/o call sharing one id, with no other work.
 */
package com.velvatra.sona.delegate.observer

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.video.VideoMediaSource
import com.velvatra.sona.data.entity.LivePushErrorData
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.plugin.observer.VideoPluginObserver

open class CommonVideoPluginObserver : VideoPluginObserver {

    override fun onVideoStarted() {

    }

    /**
     * The media argument is ignored here, so video data changes have no effect unless a subclass
     * overrides this.
     */
    override fun onVideoDataChange(media: VideoMediaSource) {
        AppMethodBeat.i(11740)
        AppMethodBeat.o(11740)
    }

    override fun onVolumeChange(data: Double?) {

    }

    override fun onVideoMessage(code: String?) {

    }

    override fun onSoundLevelInfo(data: Pair<*, *>?) {

    }

    override fun micLinkGetFailed(errorCode: String?) {

    }

    override fun micLinkPushFailed(errorCode: String?) {

    }

    /**
     * The userVolumes list is neither read nor changed, so an override receives it as the caller
     * passed it.
     */
    override fun onUserVolume(userVolumes: ArrayList<UserVolume>) {
        AppMethodBeat.i(11741)
        AppMethodBeat.o(11741)
    }

    override fun onRtcVideoLinkState(code: String) {
        AppMethodBeat.i(11742)
        AppMethodBeat.o(11742)
    }

    override fun onConnectionMessage(msg: ConnectionMessage) {
        AppMethodBeat.i(11743)
        AppMethodBeat.o(11743)
    }

    override fun onVideoLinkState(link: Boolean) {

    }

    /**
     * Push errors are dropped silently here; a subclass must override this to surface them.
     */
    override fun onPushError(msg: LivePushErrorData) {
        AppMethodBeat.i(11744)
        AppMethodBeat.o(11744)
    }

    /**
     * Stopping needs no cleanup here because this base holds no state.
     */
    override fun onVideoStopped() {

    }

    override fun onScreenNetFailed() {

    }

    override fun onVideoUserInOut(screen: Boolean) {

    }
}
