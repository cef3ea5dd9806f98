/*
 * Container that declares the core room components as class references rather than instances:
 * local angle, private message, video preview and the core streaming component.
 */
package com.ixrovio.streaming.screen.room.container.corecontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.XYZPrivateMessageComponent
import com.ixrovio.live.liveroom.giftcontainer.localangle.XYZLocalAngleComponent
import com.ixrovio.streaming.room.corecontainer.StmCoreComponent
import com.ixrovio.streaming.room.corecontainer.StmPreviewVideoComponent

class ScreenCoreContainer : BaseContainer() {
    /**
     * Each call returns a new list of four component classes in the order given, so adding or
     * removing a component means editing this list.
     */
    override fun components(): List<Class<out BaseComponent>> {
        return listOf(
            XYZLocalAngleComponent::class.java,
            XYZPrivateMessageComponent::class.java,
            StmPreviewVideoComponent::class.java,
            StmCoreComponent::class.java)
    }
}
