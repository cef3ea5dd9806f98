/*
 * Sends incoming room IM messages to the gift and chat message panels. On create it registers
 * itself through IMMessageManager.setObserver, and on destroy it passes null there. Each batch's
 * message list goes to every component through the MessageComponent hook.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.live.liveroom.chatcontainer.IMMessageManager
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.ChatMessageComponent
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.GiftMessageComponent
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.MessageComponent

class MiddleContainer : BaseContainer(), IMMessageManager.IMMessageObserver {

    override fun components(): List<Class<out BaseComponent>> = listOf(
        GiftMessageComponent::class.java,
        ChatMessageComponent::class.java
    )

    override fun onCreate() {
        super.onCreate()
        IMMessageManager.setObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        IMMessageManager.setObserver(null)
    }

    /**
     * IM消息通道
     */
    override fun onMessageComing(data: Pair<Long, List<CRoomMessage>>) {
        // Only the list half of the pair is passed on, and the Long is dropped. The cast needs
        // each entry in mComponents to be a MessageComponent, as both classes in components() are.
        mComponents.forEach { (it as MessageComponent).onMessageComing(data.second) }
    }

    override fun onChangeOrientation(isVertical: Boolean) {}
}
