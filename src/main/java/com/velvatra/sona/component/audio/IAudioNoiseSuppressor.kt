package com.velvatra.sona.component.audio

/**
 * 降噪器 （可用作麦克风音频处理）
 */
interface IAudioNoiseSuppressor {
    /**
     * @param inBuffer 输入PCM数据数组
     * @return suppressedData返回降噪数据，数据长度等于inBuffer
     * */
    fun suppressNoise(inBuffer: ShortArray): ShortArray

    /**
     *
     *
     * @param level 降噪等级，取值范围在0.0~1.0之间， 理论上level越大输出的噪声会越小。
     * */
    fun setLevel(level: Float)

}
