package com.velvatra.android.h5container.module

import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * @Desc：音频操作
 */
interface H5AudioModule {

    /** Told when an H5 page is created; nothing by default. */
    fun onPageCreate() {}

    /** Told when an H5 page is destroyed; nothing by default. */
    fun onPageDestroy() {}

    /**
     * 播放语音
     *
     */
    fun playAudio(bridgeContext: H5BridgeContext, timeStamp: Int, function: (String, String) -> Unit)

    /**
     * 录制音频
     *
     * @param duration 音频时长
     */
    fun recordAudio(bridgeContext: H5BridgeContext,duration: Int, result: (String, String) -> Unit)

    /**
     * 停止播放
     *
     */
    fun stopAllAudio()

    /**
     * 释放音频缓存
     *
     */
    fun releaseAudio()

    /**
     * 获取音量
     *
     */
    fun getAudioVolume(bridgeContext: H5BridgeContext): Int

    /**
     * 获取音频时长
     *
     */
    fun getAudioDuration(bridgeContext: H5BridgeContext): Int

    /**
     * 注册音量实时变化的监听
     *
     */
    fun addVolumeListener(bridgeContext: H5BridgeContext, listener: (Int) -> Unit)

}
