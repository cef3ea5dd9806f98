/*
 * Gathers the live room's activity features under one container: components() gives BaseContainer
 * the classes of four components (the activity dialog, the activity parts, the H5 activity
 * container and recharge), and BaseContainer decides how they are used.
 */
package com.ixrovio.live.liveroom.activitycontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.activitycontainer.activitycontainer.ActivityContainerComponent
import com.ixrovio.live.liveroom.activitycontainer.activitydialog.XYZActivityDialogComponent
import com.ixrovio.live.liveroom.activitycontainer.activityparts.XYZActivityPartsComponent
import com.ixrovio.live.liveroom.activitycontainer.recharge.XYZRechargeComponent

class XYZActivityContainer : BaseContainer() {

    /**
     * A new list is built on each call, and its order is the order in which the four classes reach
     * the base container.
     */
    override fun components(): List<Class<out BaseComponent>> = AppMethodBeat.i(29259).let {
        AppMethodBeat.o(29259)
        listOf(
            XYZActivityDialogComponent::class.java,
            XYZActivityPartsComponent::class.java,
            ActivityContainerComponent::class.java,
            XYZRechargeComponent::class.java
        )
    }
}
