/*
 * Defines a whiteboard session channel. Each session call takes a conference and an optional
 * listener for the later outcome, and returns any RTSError the call reports straight away.
 * validateData answers with a Boolean.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle.board

import com.velvatra.mercury.library.whiteboard.RTSConference
import com.velvatra.mercury.library.whiteboard.RTSConferenceData
import com.velvatra.mercury.library.whiteboard.RTSError

interface IIMChannel {

    companion object {
        val codeNone = 0
        val codeCreated = 1
        val codeJoined = 2
        val codeNotFound = 404
        val codeConflict = 417

        // Channel modes: one or two goes through Mercury; any other mode through every channel.
        val modeOne = 1
        val modeTwo = 2
    }

    /**
     * The listener may be null; the shown implementations then skip the callback, and the caller
     * sees only the returned error.
     */
    fun createSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError?

    fun joinSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError?

    fun leaveSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError?

    fun dissolveSession(conference: RTSConference, listener: OnRTSResultListener?): RTSError?

    fun validateData(data: RTSConferenceData): Boolean
}
