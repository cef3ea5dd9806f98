/*
 * Filter over room messages that accepts only text messages, with the name "chat" and a priority
 * of 6 reported to the shared Filter base.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.streaming.screen.common.filter.Filter

class ChatFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {
    override fun getPriority(): Int = 6
    override fun getName(): String = "chat"
    override fun accept(message: CRoomMessage): Boolean {
        return message is CRoomTextMessage
    }
}
