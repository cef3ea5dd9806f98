/*
 * Catch-all filter with priority 2 that accepts any room message not matched by the type checks of
 * the chat, enter, interact and gift filters.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter

import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomFollowMessage
import com.ixrovio.baselive.im.msg.CRoomLikeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.screen.common.filter.Filter

class NoHandleFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {
    override fun getPriority(): Int = 2
    override fun getName(): String = ""
    override fun accept(message: CRoomMessage): Boolean {
        // A new message type handled by another filter must be added to this exclusion list, or it
        // will be accepted both here and by that filter.
        return message !is CRoomTextMessage && message !is CRoomEnterMessage && message !is CRoomFollowMessage && message !is CRoomLikeMessage && message !is GiftCollectMessage
    }
}
