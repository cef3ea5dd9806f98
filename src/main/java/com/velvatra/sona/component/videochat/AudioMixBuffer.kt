package com.velvatra.sona.component.videochat

/**
 * 声音混音 buffer
 */
data class AudioMixBuffer(val buffer: ByteArray)
