/*
 * Single callback for a CRoomMuteMessage, and the message may be null.
 */
package com.ixrovio.live.liveroom.common

import com.ixrovio.baselive.im.msg.CRoomMuteMessage

interface MuteObserver {
    fun onMute(msg: CRoomMuteMessage?)
}
