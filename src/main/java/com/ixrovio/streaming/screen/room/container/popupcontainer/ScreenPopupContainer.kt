/*
 * Tells the popup container which components to host: the time popup and the close popup that runs
 * the end-live confirmation flow.
 */
package com.ixrovio.streaming.screen.room.container.popupcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer

class ScreenPopupContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(44802)
        val result = listOf(
            ScreenTimePopupComponent::class.java,
            ScreenClosePopupComponent::class.java
        )
        AppMethodBeat.o(44802)

        return result
    }
}
