/*
 * A single callback that hands the player's replay request to its owner.
 */
package com.ixrovio.live.player.state

/**
 * 播放状态页上的"重新播放"交给外部执行
 */
interface XxqStartPlayDelegate {
    fun onStartPlay()
}
