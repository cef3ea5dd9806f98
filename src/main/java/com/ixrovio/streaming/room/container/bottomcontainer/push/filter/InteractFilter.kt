/*
 * Selects likes and follows: accept casts its input to CRoomMessage, and isInteractMessage returns
 * true when it is either a CRoomLikeMessage or a CRoomFollowMessage.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push.filter

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomFollowMessage
import com.ixrovio.baselive.im.msg.CRoomLikeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.common.filter.Filter

class InteractFilter(enable: Boolean): Filter(enable) {

    override fun accept(data: Any): Boolean {
        AppMethodBeat.i(24656)
        val result = isInteractMessage(data as CRoomMessage)
        AppMethodBeat.o(24656)
        return result
    }

    override fun getFilterName(): String = "interact"

    override fun getFilterType(): Int = 5

    fun isInteractMessage(msg: CRoomMessage): Boolean {
        AppMethodBeat.i(24654)
        // Either type is enough; any other message, including text, entry or gift messages, yields
        // false.
        val result = msg is CRoomLikeMessage || msg is CRoomFollowMessage
        AppMethodBeat.o(24654)
        return result
    }
}
