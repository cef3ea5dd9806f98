/*
 * Callback interface of the strawberry game's video stream, with an integer code for errors.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry.video

/**
 * 草莓游戏视频流的回调：开始、停止、出错
 */
interface VideoCallBack {
    fun onRTPStart()
    fun onRTPStop()
    fun onRTPError(errorCode: Int)
}
