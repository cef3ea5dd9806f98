/*
 * Holds one process-wide chain of push filters that decides which room messages may be pushed. The
 * singleton is built lazily on the first getInstance call and fills its chain at that point, so
 * the preference values handed to the filters are read once, at that moment. Callers run single
 * messages or lists through it. Filters can be switched on or off by name afterwards without
 * rebuilding it.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.common.filter.FilterChain
import com.ixrovio.streaming.common.utils.data.HelperMsgSendPreference
import com.ixrovio.streaming.room.container.bottomcontainer.push.filter.ChatFilter
import com.ixrovio.streaming.room.container.bottomcontainer.push.filter.EnterFilter
import com.ixrovio.streaming.room.container.bottomcontainer.push.filter.FreeGiftFilter
import com.ixrovio.streaming.room.container.bottomcontainer.push.filter.InteractFilter
import com.ixrovio.streaming.room.container.bottomcontainer.push.filter.NoHandleFilter
import com.ixrovio.streaming.room.container.bottomcontainer.push.filter.PaidGiftFilter
import com.ixrovio.streaming.room.container.bottomcontainer.push.filter.PushFilter

class PushFilterManager {

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still create and fill
         * only one instance.
         */
        private val instanceLazy: Lazy<PushFilterManager> = lazy {
            AppMethodBeat.i(25577)
            val instance = PushFilterManager()
            instance.addFilters()
            AppMethodBeat.o(25577)
            instance
        }

        fun getInstance(): PushFilterManager {
            AppMethodBeat.i(24187)
            val value = instanceLazy.value
            AppMethodBeat.o(24187)
            return value
        }
    }

    private val filterChain: FilterChain<CRoomMessage>

    init {
        AppMethodBeat.i(22590)
        filterChain = FilterChain()
        AppMethodBeat.o(22590)
    }

    private fun addFilters() {
        AppMethodBeat.i(22586)
        // Each filter except NoHandleFilter gets the negation of its matching preference flag. For
        // example, with chat messages not supported, ChatFilter receives true. NoHandleFilter
        // always receives true.
        filterChain.addFilter(PushFilter(!HelperMsgSendPreference.getInstance().isPushMessageSupported))
        filterChain.addFilter(NoHandleFilter(true))
        filterChain.addFilter(FreeGiftFilter(!HelperMsgSendPreference.getInstance().isFreeGiftMessageSupported))
        filterChain.addFilter(PaidGiftFilter(!HelperMsgSendPreference.getInstance().isPaidGiftMessageSupported))
        filterChain.addFilter(InteractFilter(!HelperMsgSendPreference.getInstance().isInteractMessageSupported))
        filterChain.addFilter(ChatFilter(!HelperMsgSendPreference.getInstance().isChatMessageSupported))
        filterChain.addFilter(EnterFilter(!HelperMsgSendPreference.getInstance().isEnterMessageSupported))
        AppMethodBeat.o(22586)
    }

    /**
     * Keeps input order and returns null, not an empty list, when the input is empty or every
     * message is dropped. The list is allocated only once the first message passes.
     */
    fun filterMessages(messages: List<CRoomMessage>): List<CRoomMessage>? {
        AppMethodBeat.i(22587)
        var result: ArrayList<CRoomMessage>? = null
        for (msg in messages) {
            msg?.let {
                val filterMessage = filterMessage(it)
                if (filterMessage != null) {
                    if (result == null) {
                        result = ArrayList()
                    }
                    result?.add(filterMessage)
                }
            }
        }
        AppMethodBeat.o(22587)
        return result
    }

    fun filterMessage(message: CRoomMessage): CRoomMessage? {
        AppMethodBeat.i(22588)
        var data: CRoomMessage? = message
        // A true result from the chain means drop, so the message becomes null; otherwise the same
        // instance is returned.
        if (filterChain.filter(message)) {
            data = null
        }
        AppMethodBeat.o(22588)
        return data
    }

    /**
     * Passes the name and flag straight to the chain, changing a filter at runtime after the
     * preference values were fixed at construction.
     */
    fun setFilterEnabled(filterName: String, enable: Boolean) {
        AppMethodBeat.i(22589)
        filterChain.setFilterEnabled(filterName, enable)
        AppMethodBeat.o(22589)
    }
}
