/*
 * Builds the screen room's top header, whose only component is ScreenTopPanelComponent, the single
 * class returned from components().
 */
package com.ixrovio.streaming.room.container.headercontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.streaming.room.container.headercontainer.toppanel.ScreenTopPanelComponent

class ScreenTopContainer : BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        return listOf(
            ScreenTopPanelComponent::class.java,
        )
    }
}
