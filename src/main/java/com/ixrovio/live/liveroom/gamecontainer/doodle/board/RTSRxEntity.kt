/*
 * Carries the result of a session call: a success flag, plus an optional conference and error.
 * Both default to null, and the getters return them exactly as they were passed in.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle.board

import com.velvatra.mercury.library.whiteboard.RTSConference
import com.velvatra.mercury.library.whiteboard.RTSError

class RTSRxEntity(
        private val success: Boolean,
        internal val conference: RTSConference? = null,
        internal val error: RTSError? = null) {

    fun isSuccess(): Boolean {
        return success
    }

    fun getConference(): RTSConference? {
        return conference
    }

    fun getError(): RTSError? {
        return error
    }
}
