package com.velvatra.sona.plugin.observer

import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.data.entity.UserVolume

/** What the video player plugin reports: player state, room messages for video, user volumes. */
interface VideoPlayerObserver : PluginObserver {
    fun onVideoStatus(videoStatus: VideoStatus)

    fun onConnectionMessage(msg: ConnectionMessage)

    fun onUserVolumes(userVolumes: ArrayList<UserVolume>)
}
