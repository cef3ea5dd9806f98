/*
 * Declares the components hosted by the bottom container: the bottom panel component and the
 * like-bubble component.
 */
package com.ixrovio.live.liveroom.bottomcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.bottomcontainer.bottompanel.XYZBottomPanelComponent
import com.ixrovio.live.liveroom.bottomcontainer.likebubble.XYZLikeBubbleComponent

class XYZBottomPanelContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(31630);
        // The list holds component classes rather than instances, so whoever calls components()
        // does the construction.
        val components = listOf(XYZBottomPanelComponent::class.java, XYZLikeBubbleComponent::class.java)
        AppMethodBeat.o(31630);
        return components
    }
}
