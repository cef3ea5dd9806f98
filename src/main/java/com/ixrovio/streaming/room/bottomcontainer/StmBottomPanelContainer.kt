/*
 * Supplies this container with a one-element list of component classes, naming only the bottom
 * panel component, so the bottom area hosts that panel alone.
 */
package com.ixrovio.streaming.room.bottomcontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.StmBottomPanelComponent

class StmBottomPanelContainer : BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        return listOf(
            StmBottomPanelComponent::class.java,
        )
    }
}
