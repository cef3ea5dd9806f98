/*
 * Contract for joining an audio channel with a token, checking membership and releasing.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink.audio

interface IAudioManager {
    fun joinChannel(channelId: String, token: String, callback: AudioCallBack)
    fun isJoined(): Boolean
    fun release()
}
