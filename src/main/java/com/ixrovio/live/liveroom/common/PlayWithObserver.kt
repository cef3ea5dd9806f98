package com.ixrovio.live.liveroom.common

import com.ixrovio.baselive.im.msg.CRoomGuideMessage
import com.ixrovio.baselive.im.msg.CRoomPlayWithMessage
import com.ixrovio.baselive.im.msg.DoingGameData

/**
 * What the play-with pendant is told: the queue counts, the user now playing (null when nobody or
 * on error) and a guide message.
 */
interface PlayWithObserver {
    fun updateQueueCount(msg: CRoomPlayWithMessage?)

    fun updateDoingGame(msg: DoingGameData?)

    fun receiveGuideMsg(msg: CRoomGuideMessage?)
}
