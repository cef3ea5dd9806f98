/*
 * Supplies StmDebugComponent as the single component class of this container through components(),
 * in a new mutable list on each call.
 */
package com.ixrovio.streaming.room.debugcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer

class StmDebugContainer : BaseContainer() {
    override fun components(): MutableList<Class<out BaseComponent>> {
        AppMethodBeat.i(39438);
        var mutableListOf: MutableList<Class<out BaseComponent>> = mutableListOf(StmDebugComponent::class.java)
        AppMethodBeat.o(39438);
        return mutableListOf
    }
}
