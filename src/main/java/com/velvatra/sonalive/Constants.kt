/*
 * Audio format constants plus helpers for audio frame size and estimated video bitrates, all
 * derived from those constants and the given frame dimensions.
 */
package com.velvatra.sonalive

import com.bx.soraka.trace.core.AppMethodBeat

class Constants {
    companion object {
        init {
            AppMethodBeat.i(36496)
            AppMethodBeat.o(36496)
        }

        // 每帧音频字节数：采样率 × 声道数 × 每样本字节数 × 帧时长
        fun getAudioFrameSize(): Int {
            // 48000 × 2 × 16 / 8 = 192000 bytes per second, × 0.02 gives 3840 bytes per frame.
            return (SAMPLE_RATE * CHANNEL_COUNT * BITS_PER_SAMPLE / 8 * FRAME_DURATION_SECONDS).toInt()
        }

        fun estimateBitrate(videoWidth: Int, videoHeight: Int, fps: Int): Int {
            // Width × height × fps × 0.1 / 1000, truncated: 1280 × 720 × 30 gives 2764. The first
            // product is computed in Int arithmetic.
            return (videoWidth * videoHeight * fps * 0.1 / 1000).toInt()

        }

        fun estimateMinBitrate(videoWidth: Int, videoHeight: Int, fps: Int): Int {
            // 70% of the estimateBitrate formula, truncated after scaling: 1280 × 720 × 30 gives
            // 1935.
            return (videoWidth * videoHeight * fps * 0.1 / 1000 * 0.7).toInt()
        }

        const val SAMPLE_RATE = 48000
        const val CHANNEL_COUNT = 2
        const val BITS_PER_SAMPLE = 16
        const val FRAME_DURATION_SECONDS = 0.02
        const val AUDIO_BITRATE_KBPS = 128
        const val MAX_RETRY_COUNT = 3

    }
}
