/*
 * Declares this container's components: components returns a new list holding only
 * ScreenCoreComponent's class, between paired AppMethodBeat calls.
 */
package com.ixrovio.streaming.room.container.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer

class ScreenCoreContainer:BaseContainer() {

    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(24979)
        val list = mutableListOf<Class<out BaseComponent>>()
        list.add(ScreenCoreComponent::class.java)
        AppMethodBeat.o(24979)
        return list
    }
}
