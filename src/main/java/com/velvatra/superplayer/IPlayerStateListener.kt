/*
 * Callbacks for playback lifecycle states: idle, preparing, loading, playing and error.
 */
package com.velvatra.superplayer

/**
 * 播放状态监听
 *
 */
interface IPlayerStateListener {

    fun onIdle()

    fun onPreparing()

    fun onLoading()

    fun onPlaying()

    fun onError(errorCode: Int, errorMsg: String)


}
