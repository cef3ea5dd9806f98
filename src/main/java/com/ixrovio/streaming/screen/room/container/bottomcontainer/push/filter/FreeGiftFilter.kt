/*
 * Filter with the name "freeGift" and priority 3 that accepts gift messages carrying no diamonds.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.screen.common.filter.Filter

class FreeGiftFilter(enable: Boolean) : Filter<CRoomMessage>(enable) {
    override fun getPriority(): Int = 3
    override fun getName(): String = "freeGift"
    override fun accept(message: CRoomMessage): Boolean {
        // A gift with diamond 5 fails here and is taken by PaidGiftFilter instead.
        return message is GiftCollectMessage && message.diamond == 0
    }
}
