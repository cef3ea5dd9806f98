/*
 * Callbacks a video push plugin's observer implements, one method per kind of report. Link state,
 * users entering or leaving the screen, media changes, volume and sound-level data, mic-link
 * failures and push errors each arrive separately. Every method is abstract, so an implementer
 * must handle all of them.
 */
package com.velvatra.sona.plugin.observer

import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.video.VideoMediaSource
import com.velvatra.sona.data.entity.LivePushErrorData
import com.velvatra.sona.data.entity.UserVolume

/** What the video push plugin reports; VideoPluginDelegate routes the component messages here. */
interface VideoPluginObserver : PluginObserver {
    fun onVideoLinkState(link: Boolean)

    fun onVideoUserInOut(screen: Boolean)

    fun onVideoDataChange(media: VideoMediaSource)

    fun onVolumeChange(data: Double?)

    fun onUserVolume(userVolumes: ArrayList<UserVolume>)

    fun onSoundLevelInfo(data: Pair<*, *>?)

    fun onVideoMessage(code: String?)

    fun micLinkGetFailed(errorCode: String?)

    fun micLinkPushFailed(errorCode: String?)

    fun onRtcVideoLinkState(code: String)

    /**
     * Takes the same ConnectionMessage type that VideoPlayerObserver receives, so one handler can
     * serve both observers.
     */
    fun onConnectionMessage(msg: ConnectionMessage)

    fun onVideoStarted()

    fun onVideoStopped()

    fun onScreenNetFailed()

    fun onPushError(msg: LivePushErrorData)
}
