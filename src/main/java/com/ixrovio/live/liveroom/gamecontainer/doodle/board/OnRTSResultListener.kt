/*
 * A callback for session calls that receives either the conference on success or an RTSError on
 * failure.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle.board

import com.velvatra.mercury.library.whiteboard.RTSConference
import com.velvatra.mercury.library.whiteboard.RTSError

interface OnRTSResultListener {
    fun onSuccess(conference: RTSConference)
    fun onFailure(error: RTSError)
}
