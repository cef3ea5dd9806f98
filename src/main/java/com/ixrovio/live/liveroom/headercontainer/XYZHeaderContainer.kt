/*
 * Lists the three components hosted by the header container: the top panel, the secondary top
 * panel and the recommend-more component.
 */
package com.ixrovio.live.liveroom.headercontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.headercontainer.recommendmore.XYZRecommendMoreComponent
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.XYZSecondaryTopPanelComponent
import com.ixrovio.live.liveroom.headercontainer.toppanel.XYZTopPanelComponent

class  XYZHeaderContainer : BaseContainer() {
    override fun components(): MutableList<Class<out BaseComponent>> {
        AppMethodBeat.i(48627);
        // A new list is built on every call, so a caller can change it without affecting later
        // calls. The classes stay in the order written here.
        val list = mutableListOf<Class<out BaseComponent>>(
            XYZTopPanelComponent::class.java,
            XYZSecondaryTopPanelComponent::class.java,
            XYZRecommendMoreComponent::class.java
        )
        AppMethodBeat.o(48627)
        return list
    }
}
