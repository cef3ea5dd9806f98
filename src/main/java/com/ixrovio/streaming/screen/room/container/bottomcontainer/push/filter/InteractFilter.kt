/*
 * Filter with the name "interact" and priority 5 that groups two kinds of audience action, likes
 * and follows, into one category.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter

import com.ixrovio.baselive.im.msg.CRoomFollowMessage
import com.ixrovio.baselive.im.msg.CRoomLikeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.screen.common.filter.Filter

class InteractFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {
    override fun getPriority(): Int = 5
    override fun getName(): String = "interact"
    override fun accept(message: CRoomMessage): Boolean {
        // Either message type alone is enough, and every other type is rejected.
        return message is CRoomLikeMessage || message is CRoomFollowMessage
    }
}
