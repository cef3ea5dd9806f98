/*
 * Filter with the name "push" and priority 1 whose accept check passes every room message whatever
 * its type, so it never rejects anything.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.screen.common.filter.Filter

class PushFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {
    override fun getPriority(): Int = 1
    override fun getName(): String = "push"
    override fun accept(message: CRoomMessage): Boolean {
        return true
    }
}
