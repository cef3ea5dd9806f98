package com.ixrovio.baselive.constant

/**
 * 直播间类型: the server's liveType number (0 video, 1 audio, 2 channel, 3 replay video).
 */
enum class LiveType(val typeId: Int, val typeDesc: String) {
    VIDEO_LIVE(0, "video"),
    AUDIO_LIVE(1, "audio"),
    CHANNEL(2, "channel"),
    PLAY_BACK_VIDEO(3, "playback");

    /** Audio rooms are the only ones without a video picture. */
    val isVideo: Boolean
        get() = this != AUDIO_LIVE

    /** A live stream, as opposed to a channel or a replay. */
    fun isLiving(): Boolean = this == VIDEO_LIVE || this == AUDIO_LIVE

    fun isPlayBack(): Boolean = !isLiving()

    companion object {
        /** An unknown number falls back to a video room. */
        @JvmStatic
        fun fromValue(value: Int?): LiveType = values().firstOrNull { it.typeId == value } ?: VIDEO_LIVE
    }
}
