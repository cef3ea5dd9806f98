/*
 * Selects leftover messages: accept casts its input to CRoomMessage, and isUnhandledMessage
 * returns true only when it is none of the types that ChatFilter, EnterFilter, InteractFilter and
 * the two gift filters test for.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push.filter

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomFollowMessage
import com.ixrovio.baselive.im.msg.CRoomLikeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.common.filter.Filter

class NoHandleFilter(enable: Boolean): Filter(enable) {
    override fun accept(data: Any): Boolean {
        AppMethodBeat.i(25549)
        val result = isUnhandledMessage(data as CRoomMessage)
        AppMethodBeat.o(25549)
        return result
    }

    override fun getFilterType(): Int = 2

    override fun getFilterName(): String = ""

    fun isUnhandledMessage(message: CRoomMessage) : Boolean{
        AppMethodBeat.i(25548)
        // A message type added to another filter also needs an exclusion here, or that type would
        // match both filters; GiftCollectMessage is excluded whatever its diamond value.
        val accept = message !is CRoomTextMessage
                && message !is CRoomEnterMessage
                && message !is CRoomFollowMessage
                && message !is CRoomLikeMessage
                && message !is GiftCollectMessage
        AppMethodBeat.o(25548)
        return accept
    }

}
