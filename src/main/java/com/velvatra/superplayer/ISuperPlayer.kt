package com.velvatra.superplayer

import android.content.Context
import android.graphics.Bitmap
import android.view.View

/**
 * 播放器接口定义
 *
 */
interface ISuperPlayer : ILivePlayer,IVodPlayer{

    fun init(context: Context?, func: (Bitmap?) -> Unit)


    /**
     * 开播接口
     * @param index -1时列表播放器
     */
    fun start(url: String, index: Int = -1, muted: Boolean = false)

    fun stop(muted: Boolean)

    /**
     * 是否正在播放
     */
    fun isPlaying() : Boolean

    /**
     * 获取 player view
     */
    fun getPlayerView() : View?


    /**
     * 添加监听
     */
    fun addPlayerStateListener(listener: IPlayerStateListener?)
    /**
     * Live listeners get no callback for the current state when added. State and vod listeners may
     * get one at once.
     */
    fun addLiveListener(listener: ILiveListener?)
    fun addVodListener(listener: IVodListener?)
    fun removePlayerStateListener(listener: IPlayerStateListener?)
    fun  removeLiveListener(listener: ILiveListener?)
    fun removeVodListener(listener: IVodListener?)

    /**
     * The base version stores code, sets IDLE and notifies state listeners.
     */
    fun onIdle(code: Int)

    var currentPosition: Int

    fun release()

}
