/*
 * Container whose components() returns a new mutable list of two component classes,
 * UnContractViewComponent then UnContractSourceComponent, with AppMethodBeat calls around building
 * it.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer

class UnContractContainer : BaseContainer() {

    override fun components(): MutableList<Class<out BaseComponent>> {
        AppMethodBeat.i(44853)
        return mutableListOf<Class<out BaseComponent>>(
            UnContractViewComponent::class.java,
            UnContractSourceComponent::class.java
        ).apply {
            AppMethodBeat.o(44853)
        }
    }

}
