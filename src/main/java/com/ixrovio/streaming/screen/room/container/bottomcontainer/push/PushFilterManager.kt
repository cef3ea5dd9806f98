package com.ixrovio.streaming.screen.room.container.bottomcontainer.push

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.screen.common.filter.FilterChain
import com.ixrovio.streaming.screen.common.utils.data.HelperMsgSendPreference
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter.ChatFilter
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter.EnterFilter
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter.FreeGiftFilter
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter.InteractFilter
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter.NoHandleFilter
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter.PaidGiftFilter
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.filter.PushFilter

/**
 * Manager class for the filter chain system
 */
class PushFilterManager {

    // Filter chain to process messages
    private val filterChain = FilterChain<CRoomMessage>()

    companion object {
        // Singleton instance using Lazy
        val instance by lazy {
            // The filters read HelperMsgSendPreference only once, on first access to the instance.
            // After that, switch changes must reach the chain through setFilterEnabled.
            PushFilterManager().apply { initialize() }
        }
    }

    /**
     * Initialize with default filters
     */
    private fun initialize() {
        AppMethodBeat.i(44352);
        // Add filters in order of execution
        
        // Filter by the push message switch
        filterChain.addFilter(PushFilter(!HelperMsgSendPreference.getInstance().isSupportPushMessage() ))
        
        // Filter NO_HANDLE messages
        filterChain.addFilter(NoHandleFilter(true))
        
        // Filter by the free gift message switch
        filterChain.addFilter(FreeGiftFilter(!HelperMsgSendPreference.getInstance().isSupportFreeGiftMessage() ))

        // Filter by the paid gift message switch
        filterChain.addFilter(PaidGiftFilter(!HelperMsgSendPreference.getInstance().isSupportPaidGiftMessage() ))

        // Filter by the interact message switch
        filterChain.addFilter(InteractFilter(!HelperMsgSendPreference.getInstance().isSupportInteractMessage() ))

        // Filter by the chat message switch
        filterChain.addFilter(ChatFilter(!HelperMsgSendPreference.getInstance().isSupportChatMessage() ))

        // Filter by the enter message switch
        filterChain.addFilter(EnterFilter(!HelperMsgSendPreference.getInstance().isSupportEnterMessage() ))
        AppMethodBeat.o(44352);
    }

    /**
     * Filter a list of messages
     * @param messages List of original messages
     * @return List of filtered messages
     */
    fun filterMessages(messages: List<CRoomMessage>): List<CRoomMessage>? {
        AppMethodBeat.i(44354);
        // This stays null until a message passes. An empty input or a batch where every message is
        // dropped returns null rather than an empty list. For example, three inputs with one
        // passing give a one-item list.
        var filteredMessages : ArrayList<CRoomMessage>? = null;

        messages.forEach { message ->
            val filteredMessage = filterMessage(message)
            if (filteredMessage != null) {
                if (filteredMessages == null) {
                    filteredMessages = arrayListOf()
                }
                filteredMessages?.add(filteredMessage)
            }
        }
        AppMethodBeat.o(44354);

        return filteredMessages
    }

    /**
     * Filter a single message
     * @param message Original message
     * @return Filtered message or null
     */
    fun filterMessage(message: CRoomMessage): CRoomMessage?{
        AppMethodBeat.i(44356);
        // 这里创建一个布尔标志来跟踪消息是否被过滤
        val isFiltered = filterChain.accepts(message)
        
        // A true result from accepts means the message is dropped, so it returns null; otherwise
        // the same message instance is returned unchanged.
        val res =  if (isFiltered) {
            null
        } else {
            // 消息通过了过滤器，返回原始消息
            message
        }
        AppMethodBeat.o(44356);

        return res
    }
    fun setFilterEnabled(filterName: String,enabled: Boolean){
        AppMethodBeat.i(44357);

        // This changes only the in-memory chain and never writes preferences. Callers persist the
        // switch state themselves, as the dialog does.
        filterChain.setFilterEnabled(filterName,enabled);
        AppMethodBeat.o(44357);

    }
}
