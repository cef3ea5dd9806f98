/*
 * Supplies the base container with the main page's component classes, a preview component and a
 * Doric loader, and lets callers get back the built preview component.
 */
package com.ixrovio.streaming.room.maincontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.doric.core.XxqDoricLoaderComponent

class MainPageContainer : BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(41973);
        val components =
            listOf(
                MainPreviewComponent::class.java,
                XxqDoricLoaderComponent::class.java
            )
        AppMethodBeat.o(41973);
        return components
    }


    fun getMainComponent():MainPreviewComponent?{
        AppMethodBeat.i(41975);
       // Returns the first match, or null when mComponents holds no MainPreviewComponent.
       val component = mComponents.firstOrNull { it is MainPreviewComponent }
       AppMethodBeat.o(41975);
         return component as? MainPreviewComponent
    }
}
