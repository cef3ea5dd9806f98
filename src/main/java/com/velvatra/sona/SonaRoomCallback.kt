package com.velvatra.sona

/** Outcome of entering a room: the room id on success, a code and reason on failure. */
interface SonaRoomCallback {
    fun onSuccess(roomId: String?)

    fun onFailure(code: Int, reason: String?)
}
