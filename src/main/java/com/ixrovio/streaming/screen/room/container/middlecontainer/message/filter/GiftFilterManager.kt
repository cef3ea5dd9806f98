/*
 * Drops room messages that the gift path does not handle, in the same way as the chat manager. A
 * lazily built single instance holds a FilterChain with one enabled NoGiftHandleFilter, and
 * filterMessage removes every message the chain accepts.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.filter

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.screen.common.filter.FilterChain

class GiftFilterManager {

    companion object{
        val instance: GiftFilterManager by lazy {
            GiftFilterManager().apply {
                addNoGiftHandleFilter()
            }
        }
    }

    private val filterChain: FilterChain<CRoomMessage> = FilterChain()

    private fun addNoGiftHandleFilter() {
        filterChain.addFilter(NoGiftHandleFilter(true))
    }

    /**
     * 过滤消息队列中属于暂不需要处理的部分消息
     */
    fun filterMessages(messages: List<CRoomMessage>): List<CRoomMessage>? {
        // Stays null until a message survives, so an empty input, or one where every message is
        // dropped, returns null rather than an empty list. Surviving messages keep their input
        // order.
        var resultMessages: ArrayList<CRoomMessage>? = null
        for (message in messages) {
            val filterMessage = filterMessage(message)
            if (filterMessage != null) {
                if (resultMessages == null) {
                    resultMessages = ArrayList()
                }
                resultMessages?.add(filterMessage)
            }
        }
        return resultMessages
    }

    fun filterMessage(message: CRoomMessage): CRoomMessage? {
        return if (filterChain.accepts(message)) null else message
    }
}
