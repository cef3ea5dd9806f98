/*
 * Filter with the name "paidGift" and priority 4 that accepts gift messages costing at least one
 * diamond.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.screen.common.filter.Filter

class PaidGiftFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {
    override fun getPriority(): Int = 4
    override fun getName(): String = "paidGift"
    override fun accept(message: CRoomMessage): Boolean {
        // A diamond count of 0 goes to FreeGiftFilter instead, and a negative count matches
        // neither filter.
        return message is GiftCollectMessage && message.diamond > 0
    }
}
