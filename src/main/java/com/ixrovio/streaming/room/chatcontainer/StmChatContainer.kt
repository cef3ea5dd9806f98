/*
 * Gives BaseContainer the component classes for the room's chat area: the chat message list,
 * private messages and the message input window. The list is built again on each call.
 */
package com.ixrovio.streaming.room.chatcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.chatcontainer.chatmessage.XYZChatMessageComponent
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.XYZPrivateMessageComponent
import com.ixrovio.live.liveroom.chatcontainer.sendmessage.XYZInputWindowComponent

class StmChatContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(39267)
        val list = listOf(
                XYZChatMessageComponent::class.java,
                XYZPrivateMessageComponent::class.java,
                XYZInputWindowComponent::class.java
        )
        AppMethodBeat.o(39267)
        return list
    }

}
