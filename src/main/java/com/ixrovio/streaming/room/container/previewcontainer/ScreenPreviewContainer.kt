/*
 * Gives the preview container a component list whose only entry is ScreenPreviewTopPanelComponent.
 */
package com.ixrovio.streaming.room.container.previewcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer

class ScreenPreviewContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(25634)
        return listOf(
            ScreenPreviewTopPanelComponent::class.java
        ).also {
            AppMethodBeat.o(25634)
        }
    }
}
