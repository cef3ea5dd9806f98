/*
 * Single callback for a FlappybokeUserHelpMessage, which may be null.
 */
package com.ixrovio.live.liveroom.common

import com.ixrovio.baselive.im.msg.FlappybokeUserHelpMessage

interface FlappybokeObserver {
    fun onGameHelp(msg: FlappybokeUserHelpMessage?)
}
