/*
 * Gives BaseContainer the component classes for the room's core area: StmCoreComponent, which
 * handles sharing, follows and start dialogs, and StmPreviewVideoComponent.
 */
package com.ixrovio.streaming.room.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer

class StmCoreContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(39401)
        val components = listOf(
                StmCoreComponent::class.java,
                StmPreviewVideoComponent::class.java)
        AppMethodBeat.o(39401)
        return components
    }
}
