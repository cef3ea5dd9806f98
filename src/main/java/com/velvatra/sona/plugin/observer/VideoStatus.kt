package com.velvatra.sona.plugin.observer

/** State of the room's video player. */
enum class VideoStatus {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, ERROR, COMPLETED
}
