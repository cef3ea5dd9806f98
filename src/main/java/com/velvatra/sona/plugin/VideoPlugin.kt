package com.velvatra.sona.plugin

import android.view.View
import com.velvatra.sona.component.video.IMixBuffer
import com.velvatra.sona.component.video.OnVideoBeautyControlListener
import com.velvatra.sona.component.video.SEIProvider
import com.velvatra.sona.data.entity.AudioVideoStatus
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.StreamStatus
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.entity.VideoDefinitionEnum
import com.velvatra.sona.plugin.observer.LinkObserver
import com.velvatra.sona.plugin.observer.VideoPluginObserver

/**
 * 视频插件接口
 */
@SonaPluginAnnotation(
    PluginEnum.VIDEO,
)
/**
 * Contract for the video plugin, typed by VideoConfig and VideoPluginObserver and tagged with
 * PluginEnum.VIDEO. Several methods declare default arguments here: startSendSei streamType 0,
 * setAnimojiBlockId value1 0 and value2 3, and data null for startVideoLink and startVideoPush.
 * Kotlin does not let overriding functions redeclare defaults, so changing these values changes
 * every call made through this interface. getPluginByType returns a non-null T and accepts a Class
 * of any subtype of T. getService returns T?, so callers must handle null. The status getters, the
 * id getters (sdk user, stream, channel, room, uid) and isVideoLinking are all nullable, so a
 * missing value is distinct from false or empty. setMixBuffers takes the sd buffer first and the
 * hd buffer second; both are IMixBuffer, so swapping them still compiles. setLegacyMode and
 * startVideoPushWithDefinition are deprecated, and startVideoPush is the named replacement for the
 * latter.
 */
interface VideoPlugin : SonaPlugin<VideoConfig, VideoPluginObserver> {

    /**
     * 初始化配置
     */
    fun initConfig(config: VideoConfig)

    /**
     * 获取插件
     */
    fun <T> getPluginByType(clazz: Class<out T>): T?

    /**
     * 停止所有engine
     */
    fun stop()

    /**
     * 跨房连麦: config is the JSON of roomId, userId and uid; the result code arrives through callback
     */
    fun connectOtherRoom(config: String, callback: (Int) -> Unit)

    /**
     * 设置预览Rect
     */
    fun setViewRect(view: View?, x: Float, y: Float, width: Float, height: Float)

    /**
     * 销毁sdk
     */
    fun destroy()

    /**
     * 暂停视频预览
     */
    fun pausePreview()

    /**
     * 设置视频引擎的身份
     */
    fun setUserRole(uid: String?, userRole: Int)

    /**
     * 获取视频流拉流状态
     */
    fun getStreamStatus(): StreamStatus?

    /**
     * 获取音视频通道状态数据
     */
    fun getAudioVideoStatus(): AudioVideoStatus?

    /**
     * 音视频连麦混流模式
     * @param linkMixModeEnum LinkMixModeEnum
     */
    fun setStreamMode(streamId: String, linkMixModeEnum: Int)

    /**
     * 翻转摄像头
     */
    fun flipCamera()

    /**
     * 开始预览
     */
    fun startPreview()

    /**
     * 开始视频sei发送处理
     */
    fun startSendSei(streamType: Int = 0)

    /**
     * 动画表情调用方法传入参数
     */
    fun setAnimojiBlockId(blockId: Int, value1:Int = 0, value2:Int = 3, callback: ((Int) -> Unit)?)

    /**
     * 开始连麦
     * @param streamCallback 连麦返回的data
     */
    fun startVideoLink(data: LinkContentData, streamCallback: ((String) -> Unit)? = null)

    /**
     * 停止连麦
     */
    fun stopVideoLink(callback: PluginCallback?)

    /**
     * 更新连麦数据及参数
     * @param data
     */
    fun updateVideoLinkData(data: VideolinkData)

    /**
     * 添加连麦连接状态监测
     * @param observer
     */
    fun addLinkObserver(observer: LinkObserver?)

    /**
     * 是否有连麦
     */
    fun isVideoLinking(): Boolean?

    /**
     * 是否打开 legacyMode
     * @param legacyMode
     */
    @Deprecated(message = "待删除")
    fun setLegacyMode(legacyMode: Boolean)

    /***********以下为视频直播操作*************/

    /**
     * 设置插件回调
     * @param pluginCallback PluginCallback
     */
    fun setPluginCallback(pluginCallback: PluginCallback?)

    /**
     * 监听拿到混流buffer
     * @param lowBuffer IMixBuffer sd buffer
     * @param mediumBuffer IMixBuffer hd buffer
     */
    fun setMixBuffers(lowBuffer: IMixBuffer, mediumBuffer: IMixBuffer)

    /**
     * 设置sei
     * @param mediumSeiProvider SEIProvider hd sei
     */
    fun setSeiProvider(mediumSeiProvider: SEIProvider?)

    /**
     * 加入房间
     * @param channelId String
     * @param clientId String
     */
    fun joinRoom(channelId: String?, clientId: String?)

    /**
     * 设置是否静音
     * @param mute Boolean
     */
    fun setMuted(mute: Boolean)

    /**
     * 设置美颜状态
     * @param flag Boolean
     */
    fun setBeautyEnabled(flag: Boolean)


    /**
     * 设置是否打开摄像头
     * @param flag Boolean
     */
    fun setCameraEnabled(flag: Boolean)

    /**
     * 设置是否打开麦克风
     * @param flag Boolean
     */
    fun setMicEnabled(flag: Boolean)

    /**
     * 开始推流
     */
    fun startVideoPush(roomId: String, data: LinkContentData? = null, pluginCallback: PluginCallback?)


    /**
     * 开始推流
     */
    @Deprecated("replace startVideoPush ")
    fun startVideoPushWithDefinition(roomId: String, definition: VideoDefinitionEnum?, isRelease:Boolean?, pluginCallback: PluginCallback?)

    /**
     * 停止推流
     */
    fun stopVideoPush(pluginCallback: PluginCallback?)

    /**
     * 停止直播
     */
    fun stopLive()

    /**
     * 开始录制
     */
    fun startRecord()

    /**
     * 结束录制
     *
     * @param pluginCallback SDK返回结果监听
     */
    fun stopRecord(pluginCallback: PluginCallback?)

    /**
     * 结束预览
     *
     * @param pluginCallback SDK返回结果监听
     */
    fun stopPreview(pluginCallback: PluginCallback?)

    /**
     * 启动美颜
     */
    fun enableBeauty()

    /**
     * 获取美颜设置回调
     */
    fun getBeautyControlListener(): OnVideoBeautyControlListener?

    /**
     * 获取render view
     */
    fun getVideoView(): View?


    /**
     * 切换摄像头
     */
    fun switchCamera()

    /**
     * 离开房间
     */
    fun leaveRoom()

    /**
     * 设置码率
     */
    fun updateConfig(config: VideoConfig)

    /**
     * 添加语音音量回调监听
     *
     * @param listener 监听回调
     */
    fun setVolumeListener(uid: String, listener: (Int) -> Unit)

    /**
     * 设置网络质量变化监听
     *
     * @param listener 监听回调
     */
    fun setNetworkListener(listener: (Int) -> Unit)

    /**
     * transget service
     */
    fun <T> getService(clazz: Class<T>?): T?

    fun getSdkUserId(): String?

    fun getStreamId(): String?

    fun getChannelId(): String?

    fun getRoomId(): String?

    fun getUid(): String?

    fun release()

    /** An implementation overrides one of each pair below; the other one forwards to it. */
    override fun initPlugin(config: VideoConfig?): SonaPlugin<*, *> = createPlugin(config)

    override fun setObserver(observer: VideoPluginObserver?) {
        addObserver(observer)
    }

    fun createPlugin(config: VideoConfig?): SonaPlugin<VideoConfig, VideoPluginObserver> {
        initPlugin(config)
        return this
    }

    fun addObserver(observer: VideoPluginObserver?) {
        setObserver(observer)
    }
}
