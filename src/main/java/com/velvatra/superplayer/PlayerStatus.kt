/*
 * Playback states of the player as bare names, with no codes or transitions defined.
 */
package com.velvatra.superplayer

/**
 * 播放器状态
 */
enum class PlayerStatus {
    IDLE,
    PREPARE,
    LOADING,
    PLAYING,
    PAUSE,
    END,
    ERROR
}
