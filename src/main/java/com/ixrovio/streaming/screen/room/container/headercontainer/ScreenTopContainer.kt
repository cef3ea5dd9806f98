/*
 * Header container whose only component class is ScreenTopPanelComponent, which components()
 * returns as a one-element list; a new header component is added by adding its class here.
 */
package com.ixrovio.streaming.screen.room.container.headercontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.streaming.screen.room.container.headercontainer.toppanel.ScreenTopPanelComponent

class ScreenTopContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(44473)
        val ret = listOf(ScreenTopPanelComponent::class.java)
        AppMethodBeat.o(44473)
        return ret
    }
}
