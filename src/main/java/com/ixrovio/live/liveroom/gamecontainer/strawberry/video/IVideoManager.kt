/*
 * Plays a video from a URL with config and stop control.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry.video

interface IVideoManager {
    fun setConfig(obj: Any?)
    fun play(url: String, callBack: VideoCallBack)
    fun stop()
}
