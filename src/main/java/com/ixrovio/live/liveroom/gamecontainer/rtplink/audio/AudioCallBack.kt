/*
 * Callback interface of the voice link; each event is its own method, and SEI data comes as bytes
 * plus a length.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink.audio

/**
 * 语音连麦通话的回调：接通、挂断、出错、说话音量、SEI 数据
 */
interface AudioCallBack {
    fun onSuccess()
    fun onStop()
    fun onError(code: Int)
    fun onVoice(local: Boolean, active: Boolean)
    fun onReceiveSEI(data: ByteArray, len: Int)
}
