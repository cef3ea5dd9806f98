/*
 * Dialog container that lists the component classes for pop-up dialogs in the room: user info
 * card, level-up, warning and top list.
 */
package com.ixrovio.streaming.screen.room.container.dialogcontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.dialogcontainer.toplist.XYZTopListComponent
import com.ixrovio.streaming.screen.room.container.dialogcontainer.card.UserInfoCardComponent
import com.ixrovio.streaming.screen.room.container.dialogcontainer.levelup.LevelUpComponent
import com.ixrovio.streaming.screen.room.container.dialogcontainer.warn.WarnComponent

/**
 * 弹窗容器
 */
class ScreenDialogContainer : BaseContainer() {
    /**
     * Each call builds a new list of four classes, and another dialog component is added by
     * appending its class here beside the existing ones.
     */
    override fun components(): List<Class<out BaseComponent>> {
        return listOf(
            UserInfoCardComponent::class.java,
            LevelUpComponent::class.java,
            WarnComponent::class.java,
            XYZTopListComponent::class.java)
    }
}
