/*
 * Callbacks the player uses to report each change of playback or network state. A host implements
 * all eight.
 */
package com.ixrovio.live.player.state

/**
 * 播放器各状态的回调：播放、出错、准备、加载、断网、移动网络、Wi-Fi、无状态
 */
interface LiveState {
    fun onPlayingState()
    fun onError(errorCode: Int, msg: String)
    fun onPreparingState()
    fun onLoadingState()
    fun onNetErrorState()
    fun onGprsState()
    fun onWifiState()
    fun onNone()
}
