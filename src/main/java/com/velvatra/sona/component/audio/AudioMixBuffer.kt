package com.velvatra.sona.component.audio

/**
 * 提供混音Buffer
 */
data class AudioMixBuffer(
    val buffer: ByteArray,
)
