package com.velvatra.sona.component.videochat

import android.view.View
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.audio.IAudioPlayer

/**
 * 视频PK组件
 */
abstract class VideoChatComponent : SonaComponent() {


    /**
     * 设置播放视频
     * @param firstView  view  主播
     * @param secondView view  连麦者
     * @param callback   视频监听
     */
    abstract fun toggleView(firstView: View, secondView: View, callback: ComponentCallback? = null)

    /**
     * 停止播放并释放资源
     * @param  view     当前播放中的视频
     * @param  callback 监听回调
     */
    abstract fun stop(view: View, callback: ComponentCallback? = null)

    /**
     * 替换当前的view，不停止Video
     *
     * @param containerId 目标控件id
     * @param view        目标控件view
     * @param callback 回调接口
     */
    abstract fun replaceView(containerId: String, view: View, callback: ComponentCallback? = null)

    /**
     * 设置禁用麦克风
     * @param mic      开关 true:开，false:关
     * @param callback 回调接口
     */
    abstract fun switchMic(mic: Boolean, callback: ComponentCallback? = null)


    /**
     * 设置打开免提
     * @param handsFree 开关 true:开，false:关
     * @param callback 回调接口
     */
    abstract fun switchHandsFree(handsFree: Boolean, callback: ComponentCallback? = null)

    /**
     * 静音
     * @param streamId 音源id
     * @param isSilent 静音开关, true：开，false：关
     * @param callback 回调接口
     */
    abstract fun silent(streamId: String, isSilent: Boolean, callback: ComponentCallback? = null)

    /**
     * 推流
     * @param cdn      视频cdn链接
     * @param callback 回调接口
     */
    abstract fun pushStream(cdn: String, callback: ComponentCallback? = null)

    /**
     * 停止推流
     * @param callback 回调接口
     */
    abstract fun stopPushStream(callback: ComponentCallback? = null)

    /**
     * 拉流
     * @param cdn      视频cdn链接
     * @param callback 回调接口
     */
    abstract fun pullStream(cdn: String, callback: ComponentCallback? = null)

    /**
     * 拉流
     * @param callback 回调接口
     */
    abstract fun pullStream(callback: ComponentCallback? = null)

    /**
     * 停止拉流
     * @param  callback 回调接口
     */
    abstract fun stopPullStream(callback: ComponentCallback? = null)

    /**
     * 停止拉流
     * @param cdn 视频cdn链接
     * @param callback 回调接口
     */
    abstract fun stopPullStream(cdn: String, callback: ComponentCallback? = null)

    /**
     * 绑定推流view
     * @param cdn    视频cdn链接
     * @param uid    用户id
     * @param target 目标view
     */
    abstract fun bindPushView(cdn: String, uid: String, target: View)

    /**
     * 绑定拉流view
     * @param cndomain 视频cdn链接
     * @param uid 用户id
     * @param target 目标view
     */
    abstract fun bindPullView(cndomain: String, uid: String, target: View)

    /**
     * 摄像头是前置还是后置
     * true表示前置(default), false表示后置
     * @return bool
     */
    abstract fun isHandsFree(className: Boolean): Boolean

    /**
     * 设置摄像头开关
     * @return bool true表示开启
     */
    abstract fun setCameraEnabled(bool: Boolean): Boolean

    /**
     * 获取当前的混音器
     * @return 返回混音器接口，外部使用
     */
    abstract fun getVoiceMixer(): IAudioVoiceMixer

    /**
     * 获取视频流集合
     * @return 返回
     */
    abstract fun getStreams():List<VideoChatStream>

    /**
     * 通过获取播放器得到
     * 本地播放器，可以控制
     */
    abstract fun getAudioPlayer(): IAudioPlayer


}
