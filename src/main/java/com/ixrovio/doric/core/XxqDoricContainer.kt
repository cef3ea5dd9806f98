/*
 * Builds one XxqDoricComponent per alias, all sharing the same rootView. The guard on mComponents
 * makes building happen once: later calls add nothing while components are already present.
 */
package com.ixrovio.doric.core

import android.view.ViewGroup
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer

class XxqDoricContainer : BaseContainer() {

    fun setup(liveDoricAliasArray: Array<String>, rootView: ViewGroup) {
        AppMethodBeat.i(17765)
        if (mComponents.isEmpty()) {
            if (liveDoricAliasArray.isNotEmpty()) {
                liveDoricAliasArray.forEach {
                    val component = XxqDoricComponent()
                    component.setup(it, rootView)
                    mComponents.add(component)
                }
            }
        }
        AppMethodBeat.o(17765)
    }

    /**
     * The inherited single-argument setup does nothing, so components come only from the
     * alias-array overload.
     */
    override fun setup(rootView: ViewGroup) {
        AppMethodBeat.i(17766)
        AppMethodBeat.o(17766)
    }

    /**
     * No component classes are declared here; every component is added through the alias-array
     * setup.
     */
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(17767)
        val list = emptyList<Class<out BaseComponent>>()
        AppMethodBeat.o(17767)
        return list
    }
}
