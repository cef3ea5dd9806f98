/*
 * Describes a whiteboard conference and the callback that receives its incoming data.
 */
package com.velvatra.mercury.library.whiteboard

data class RTSConference constructor(
    val uid: String,
    val name: String,
    val ext: String,
    val dataHandler: (RTSConferenceData) -> Unit,
    val conferenceId: String
)
