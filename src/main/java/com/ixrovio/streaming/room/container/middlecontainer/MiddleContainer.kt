/*
 * Hosts the gift and chat message components and fans each batch from IMMessageManager out to
 * them. onCreate registers this container as the manager's single observer, replacing any earlier
 * one, and onDestroy clears it.
 */
package com.ixrovio.streaming.room.container.middlecontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.room.container.middlecontainer.message.ChatMessageComponent
import com.ixrovio.streaming.room.container.middlecontainer.message.GiftMessageComponent
import com.ixrovio.streaming.room.container.middlecontainer.message.IMMessageManager
import com.ixrovio.streaming.room.container.middlecontainer.message.MessageComponent
import kotlin.Pair

class MiddleContainer : BaseContainer(), IMMessageManager.IMMessageObserver {

    override fun components(): MutableList<Class<out BaseComponent>> =
        mutableListOf<Class<out BaseComponent>>(
            GiftMessageComponent::class.java
            , ChatMessageComponent::class.java
        )

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    override fun onCreate() {
        super.onCreate()
        IMMessageManager.setObserver(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        IMMessageManager.setObserver(null)
    }

    /**
     * Only the message list is passed on. The sequence in the pair's first value is ignored. Every
     * entry in mComponents is cast to MessageComponent, so each class listed in components() must
     * extend it.
     */
    override fun onMessageComing(data: Pair<Long, List<CRoomMessage>>) {
        for (component in mComponents) {
            (component as MessageComponent).onMessageComing(data.second)
        }
    }

}
