/*
 * Gives BaseContainer two component classes, XYZActivityPartsComponent first and then
 * ActivityContainerComponent, as a new list on each call.
 */
package com.ixrovio.streaming.room.activitycontainer

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.activitycontainer.activitycontainer.ActivityContainerComponent
import com.ixrovio.live.liveroom.activitycontainer.activityparts.XYZActivityPartsComponent

class StmActivityContainer : BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        return listOf(
                XYZActivityPartsComponent::class.java,
                ActivityContainerComponent::class.java
        )
    }
}
