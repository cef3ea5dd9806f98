/*
 * Lists the component classes this bottom container of the screen room builds: chat, push and the
 * bottom panel component, in that order.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.streaming.screen.room.container.bottomcontainer.bottompanel.ScreenBottomComponent
import com.ixrovio.streaming.screen.room.container.bottomcontainer.chat.ChatComponent
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.PushComponent

/**
 * 录屏底部组件容器
 *
 */
class ScreenBottomContainer : BaseContainer() {

    /**
     * A new mutable list is built on each call.
     */
    override fun components(): MutableList<Class<out BaseComponent>> {
        return mutableListOf(
                ChatComponent::class.java,
                PushComponent::class.java,
                ScreenBottomComponent::class.java
        )
    }
}
