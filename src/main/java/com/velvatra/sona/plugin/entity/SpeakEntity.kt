package com.velvatra.sona.plugin.entity

/** Who is speaking in the room's audio: user, name (or room), avatar and stream. */
class SpeakEntity(var uid: String?, var name: String?, var avatar: String?, var streamId: String?) {
    constructor(uid: String?, roomId: String?, streamId: String?) : this(uid, roomId, null, streamId)
}
