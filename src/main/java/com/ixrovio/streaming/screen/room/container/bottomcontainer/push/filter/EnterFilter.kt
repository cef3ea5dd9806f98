/*
 * Filter over room messages with the name "enter" and priority 7. Its accept check passes only
 * room enter messages and rejects every other message.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter

import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.screen.common.filter.Filter

class EnterFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {
    override fun getPriority(): Int = 7
    override fun getName(): String = "enter"
    override fun accept(message: CRoomMessage): Boolean {
        return message is CRoomEnterMessage
    }
}
