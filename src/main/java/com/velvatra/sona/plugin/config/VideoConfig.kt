/*
 * Carries the video plugin's settings on top of PluginConfig: stream type, camera id, frame rate,
 * mixed bit rate, size level, SDK user id, the same-bit flag and a label. Every parameter has a
 * default, so VideoConfig() gives a video stream at 20 fps, size level 2 and rate 2 * 1024 * 1000
 * = 2,048,000.
 */
package com.velvatra.sona.plugin.config

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.StreamTypeEnum

/**
 * 视频插件配置
 */
class VideoConfig(
    /**
     * 视频
     */
    streamType: StreamTypeEnum = StreamTypeEnum.VIDEO,

    /**
     * 摄像头
     */
    var cameraId: Int = 1,

    /**
     * 帧率
     */
    var fps: Int = 20,

    /**
     * 混流后码率
     */
    var rate: Int = 2 * 1024 * 1000,

    /**
     * 分辨率等级
     */
    var sizeLevel: Int = DEFAULT_SIZE_LEVEL,

    /**
     * 用户设置的id
     */
    sdkUserId: String = "",


    /**
     * 是否使用和并台码率一样
     */
    var useSameBit: Boolean = true,

    /**
     * 分辨率名称
     */
    label: String = "超清"

) : PluginConfig() {

    /**
     * streamType, sdkUserId and label are declared again as body properties so each setter can
     * bracket its write with AppMethodBeat calls, while the other settings stay plain constructor
     * vars.
     */
    var streamType: StreamTypeEnum = streamType
        set(value) {
            AppMethodBeat.i(12804)
            field = value
            AppMethodBeat.o(12804)
        }

    var sdkUserId: String = sdkUserId
        set(value) {
            AppMethodBeat.i(12805)
            field = value
            AppMethodBeat.o(12805)
        }

    var label: String = label
        set(value) {
            AppMethodBeat.i(12806)
            field = value
            AppMethodBeat.o(12806)
        }

    companion object {
        const val DEFAULT_SIZE_LEVEL = 2
    }

    init {
        AppMethodBeat.i(12808)
        AppMethodBeat.o(12808)
    }
}
