/*
 * Describes a remote audio stream by stream id, user id and user name. Equality and hash code use
 * only streamId, so two entries for the same stream with different user data count as duplicates
 * in sets and maps.
 */
package com.velvatra.sona.component.audio

import com.bx.soraka.trace.core.AppMethodBeat

/*
*远端音频流信息
* 1.streamId 流ID
* 2.userId 用户ID
* 3.userName 用户名称
* */
class AudioStream(streamId: String, var userId: String?, var userName: String?) {

    /**
     * While an instance sits in a HashSet or is a HashMap key, leave streamId unchanged, because
     * its hash would change and lookups would miss it.
     */
    var streamId: String = streamId
        set(value) {
            AppMethodBeat.i(6395)
            field = value
            AppMethodBeat.o(6395)
        }

    override fun hashCode(): Int {
        AppMethodBeat.i(6392)
        val hashCode = streamId.hashCode()
        AppMethodBeat.o(6392)
        return hashCode
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(6394)
        if (other is AudioStream) {
            val equals = other.streamId == streamId
            AppMethodBeat.o(6394)
            return equals
        }
        AppMethodBeat.o(6394)
        return false
    }



}
