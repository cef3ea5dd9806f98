/*
 * A single callback, fired when the guess bar's join control is tapped.
 */
package com.ixrovio.live.liveroom.pendantcontainer.guess

/**
 * 竞猜提示条上"参与"的点击
 */
interface GuessViewListener {
    fun onJoinClick()
}
