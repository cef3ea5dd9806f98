/*
 * Common contract for a gift player: three setters that take nullable callbacks, and play, which
 * starts from a PlayerConfig.
 */
package com.velvatra.giftplayer

interface IPlayer {
    fun setOnErrorListener(listener: ((what: Int, extra: Int, msg: String?) -> Unit)?)
    fun setOnPreparedListener(listener: ((type: Int) -> Unit)?)
    fun setOnCompletionListener(listener: ((type: Int) -> Unit)?)
    fun play(config: PlayerConfig)
}
