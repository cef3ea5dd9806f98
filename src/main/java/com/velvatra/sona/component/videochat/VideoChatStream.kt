/*
 * Holds one PK party's stream; equality and hashing use only streamId, so userId and userName
 * never affect set or map lookups.
 */
package com.velvatra.sona.component.videochat

/**
 * PK方数据结构,
 */
class VideoChatStream(var streamId: String, var userId: String?, var userName: String?) {

    override fun hashCode(): Int {
        return streamId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is VideoChatStream) {
            return false
        }
        return other.streamId == this.streamId
    }
}
