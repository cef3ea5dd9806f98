/*
 * Pairs a block of received bytes with its conference and a uid.
 */
package com.velvatra.mercury.library.whiteboard

data class RTSConferenceData(val rtsConference: RTSConference, val data: ByteArray, val uid: String)
