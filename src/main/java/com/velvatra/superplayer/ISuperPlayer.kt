package com.velvatra.superplayer

import android.content.Context
import android.graphics.Bitmap
import android.view.View

/**
 * 播放器接口定义
 *
 */
interface ISuperPlayer : ILivePlayer,IVodPlayer{

    /**
     * Hands the last shown frame to func (null when there is none).
     */
    fun init(context: Context, func: (Bitmap?) -> Unit)


    /**
     * 开播接口
     * @param mode -1时按场景选择播放类型
     * @param refresh true时同一链接也重新播放
     */
    fun play(url: String, mode: Int = -1, refresh: Boolean = false)

    fun stop(clear: Boolean)

    /**
     * 是否正在播放
     */
    val isPlaying: Boolean

    /**
     * 获取 player view
     */
    val playerView: View?

    /**
     * 画面缩放模式: 0 填充, 1 适应
     */
    fun setPosition(scalingMode: Int)

    fun getPosition(): Int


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
     * Sets the player up for a scene (0 live, 1 vod); the base version stores it, sets IDLE and
     * notifies state listeners.
     */
    fun onIdle(scene: Int)

    fun release()

}
