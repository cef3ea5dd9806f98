/*
 * Declares the live-stream pulling plugin contract, bound by annotation to PluginEnum.VIDEO_PLAYER
 * and typed to VideoPlayerConfig and VideoPlayerObserver. The companion holds plain Int constants
 * for player state, scale mode and message codes. The methods cover playback through playUrl,
 * start, pause, resume, stop, reset and release, along with rendering, speed, listeners, link
 * observers, and openLink, whose callback reports a String code and message.
 */
package com.velvatra.sona.plugin

import android.view.View
import com.velvatra.sona.component.video.SonaVideoMediaDataListener
import com.velvatra.sona.component.video.SonaVideoPlayInfoListener
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.RoomInfo
import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.VideoPlayerConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sona.plugin.observer.VideoPlayerObserver
import com.velvatra.sona.plugin.observer.VideoStatus

/**
 * 直播流拉流模块
 */
@SonaPluginAnnotation(PluginEnum.VIDEO_PLAYER)
interface VideoPlayerPlugin : SonaPlugin<VideoPlayerConfig, VideoPlayerObserver> {

    companion object {
        // 播放器状态
        const val STATE_IDLE = 0
        /**
         * The STATE_ values run from 0 to 7 without gaps, from STATE_IDLE = 0 to STATE_COMPLETED =
         * 7.
         */
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_STOPPED = 5
        const val STATE_ERROR = 6
        const val STATE_COMPLETED = 7

        // 拉伸模式
        const val MODE_DEFAULT = 1
        /**
         * The MODE_ values run from 1 to 4 and are the values setScaleMode documents. They overlap
         * the STATE_ values numerically, so the two groups cannot be told apart by value alone.
         */
        const val MODE_FULL = 2
        const val MODE_CROP = 3
        const val MODE_FIT = 4

        // 消息码
        const val CODE_LINK_SUCCESS = 301
        /**
         * The link codes are 301 and 400 to 407. CODE_LINK_PENDING = 400 is listed after 401 and
         * 402, so the listing order is not numeric order.
         */
        const val CODE_LINK_START = 401
        const val CODE_LINK_FAILED = 402
        const val CODE_LINK_PENDING = 400
        const val CODE_LINK_CANCEL = 403
        const val CODE_LINK_TIMEOUT = 404
        const val CODE_LINK_RETRY = 405
        const val CODE_LINK_CLOSE = 406
        const val CODE_LINK_BUSY = 407
        /**
         * The game codes take 501 to 505, and the video codes take 600 to 604.
         */
        const val CODE_GAME_START = 501
        const val CODE_GAME_END = 502
        const val CODE_GAME_PAUSE = 503
        const val CODE_GAME_RESUME = 504
        const val CODE_GAME_ERROR = 505
        const val CODE_VIDEO_PREPARE = 600
        const val CODE_VIDEO_PLAY = 601
        const val CODE_VIDEO_PAUSE = 602
        const val CODE_VIDEO_RESUME = 603
        const val CODE_VIDEO_END = 604
        /**
         * The microphone codes 201 and 202 are the lowest CODE_ values.
         */
        const val CODE_MIC_START = 201
        const val CODE_MIC_END = 202
        /**
         * All CODE_ values are distinct, and none falls in the 0 to 7 state range, so a received
         * code matches at most one constant.
         */
        const val CODE_STATUS_CHANGED = 1000
        const val CODE_FIRST_FRAME = 2000
        const val CODE_PLAY_SUCCESS = 3000
        const val CODE_NETWORK_STATUS = 3001
        const val CODE_TOKEN_INVALID = 5001
        const val CODE_RECONNECT = 5003
        const val CODE_ITEM_NOT_FOUND = 5005
        const val CODE_AUDIO_DATA = 5100
        const val CODE_CONNECT_START = 6000
        const val CODE_CONNECT_END = 6001
        const val CODE_SERVER_CONNECT_START = 8000
        const val CODE_SERVER_CONNECT_END = 8001
        const val CODE_ERROR_REPORT = 9000
        const val CODE_STATISTICS = 10000
        const val CODE_LOBBY_RPC_SUCCESS = 11000
        const val CODE_LOBBY_RPC_FAILED = 12000
        const val CODE_PREVIEW_START = 13000
    }

    /**
     * 设置音视频渲染的拉伸模式
     * @param mode 拉伸模式，取值见 MODE_* 常量
     */
    fun setScaleMode(mode: Int)

    /**
     * 设置播放地址
     * @param url   直播流地址
     * @param volume 音量
     */
    fun playUrl(url: String, volume: Int)

    /**
     * 获取视频view
     */
    fun getView(): View?

    /**
     * 获取组件
     */
    fun <T> getComponent(clazz: Class<out T?>): T

    /**
     * 设置媒体数据监听
     * @param observer: 实现该接口的对象
     */
    fun setMediaDataListener(observer: SonaVideoMediaDataListener?)

    /**
     * Like setMediaDataListener, this method takes a nullable listener.
     */
    fun setPlayInfoListener(observer: SonaVideoPlayInfoListener?)

    /**
     * 设置变速
     */
    fun setRate(rate: Float)

    /**
     * 是否禁音
     * @param mute: true 禁音, false 不禁音
     */
    fun setMuted(mute: Boolean)

    /**
     * 获取音量
     */
    fun getVolume(): Float?

    /**
     * 设置是否重复播放
     * @param loop false 非连续播放, true 重复播放
     */
    fun setLooping(loop: Boolean)

    /**
     * 获取拉流状态
     */
    fun getStatus(): VideoStatus?

    /**
     * 设置是否全屏
     */
    fun setFullScreen(isFull: Boolean)

    /**
     * The methods start, pause and resume take no arguments and return nothing. The documented
     * ways to reset or free the puller are stop and release.
     */
    fun start()

    fun pause()

    fun resume()

    /**
     * 清空并重置拉流器
     */
    fun stop()

    /**
     * 释放拉流器
     */
    fun release()

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean

    /**
     * 获取扩展信息
     */
    fun getExtraInfo(): Map<String, Any>?

    /**
     * 获取游戏配置
     */
    fun getGameConfig(): RoomInfo.GameConfig?

    /**
     * 设置连接观察者
     */
    fun addLinkObserver(observer: LinkObserver?)

    /**
     * 准备就绪，可以操控播放器
     */
    fun isReady(): Boolean

    /**
     * 重置拉流器
     */
    fun reset()

    /**
     * 打开音视频连麦
     * @param props    连麦参数
     * @param callback 回调连麦结果
     */
    fun openLink(props: LinkContentData, callback: (code: String, message: String) -> Unit)


}
