/*
 * Drives one shared conference over the WhiteBoard connection. Reserve and join wait for the
 * connection through connectThen, then send a create or join message built by
 * RTSAccessMessageBuilder. Leave, close and data sending call WhiteBoard.send directly. Every
 * method that takes a conference first stores it in the conference field. Reserve and join each
 * start a 25-second timer that passes an error to its callback.
 */
package com.velvatra.mercury.library.whiteboard

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object WhiteBoardInterface {

    var conference: RTSConference? = null
    const val UNSET_VALUE = -1
    /**
     * 25 * 1000 gives 25,000 ms, so a reserve or join timeout fires after 25 seconds.
     */
    const val TIMEOUT_MILLIS = 25 * 1000L

    var reserveJob: Job? = null

    var reserveCallback: ((RTSConference, RTSError?) -> Unit)? = null

    var joinJob: Job? = null

    var joinCallback: ((RTSConference, RTSError?) -> Unit)? = null

    var closeCallback: ((RTSConference, RTSError?) -> Unit)? = null

    var exitCallback: ((RTSConference, RTSError?) -> Unit)? = null

    fun reserveConference(conference: RTSConference): RTSError? {
        // The field is set before connecting, so it already holds this conference while
        // connectThen waits.
        this.conference = conference
        WhiteBoard.connectThen {
            internalReserve(conference)
        }
        return null
    }

    private fun internalReserve(conference: RTSConference) {
        // Cancelling first leaves one pending timer, so a repeated reserve never gets the earlier
        // request's timeout.
        reserveJob?.cancel()
        // Reports a timeout unless the job is cancelled before the delay ends
        reserveJob = CoroutinePool.scope.launch {
            delay(TIMEOUT_MILLIS)
            reserveCallback?.invoke(conference, RTSError(-1, "reserve conference timeout"))
        }
        WhiteBoard.send(
            RTSAccessMessageBuilder.buildCreateMessage(conference.name, conference.uid, conference.ext)
        )
    }

    fun joinConference(conference: RTSConference): RTSError? {
        this.conference = conference
        WhiteBoard.connectThen {
            internalJoin(conference)
        }
        return null
    }

    private fun internalJoin(conference: RTSConference) {
        joinJob?.cancel()
        joinJob = CoroutinePool.scope.launch {
            delay(TIMEOUT_MILLIS)
            // A null joinCallback drops this error silently.
            joinCallback?.invoke(conference, RTSError(-1, "join conference error"))
        }
        WhiteBoard.send(RTSAccessMessageBuilder.buildJoinMessage(conference.name, conference.uid))
    }

    fun sendConferenceData(data: RTSConferenceData): Boolean {
        WhiteBoard.send(RTSAccessMessageBuilder.buildSendMessage(data.data))
        // Returns true in every case; the send's outcome is not checked here.
        return true
    }

    fun leaveConference(conference: RTSConference): RTSError? {
        this.conference = conference
        // Unlike reserve and join, this sends immediately, without connectThen or a timeout.
        WhiteBoard.send(RTSAccessMessageBuilder.buildLeaveMessage(conference.name))
        return null
    }

    fun closeConference(conference: RTSConference): RTSError? {
        this.conference = conference
        WhiteBoard.send(RTSAccessMessageBuilder.buildDismissMessage(conference.name))
        return null
    }
}
