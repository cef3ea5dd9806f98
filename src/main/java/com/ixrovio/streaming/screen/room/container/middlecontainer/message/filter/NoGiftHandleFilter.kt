/*
 * accept returns true for every room message that is not a GiftCollectMessage or a subclass of it,
 * and GiftFilterManager drops the messages its chain accepts.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.filter

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.screen.common.filter.Filter

class NoGiftHandleFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {

    override fun getName(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun accept(request: CRoomMessage): Boolean {
        return request !is GiftCollectMessage
    }
}
