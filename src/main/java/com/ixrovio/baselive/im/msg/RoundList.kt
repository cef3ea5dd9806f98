/*
 * An ArrayList of RoundLabel that is also Serializable. It overrides lookup, size and removal, and
 * each override hands the work unchanged to ArrayList between an AppMethodBeat.i call and an
 * AppMethodBeat.o call that use the same number.
 */
package com.ixrovio.baselive.im.msg

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable

class RoundList : ArrayList<RoundLabel>(), Serializable {
    override fun contains(element: RoundLabel): Boolean {
        AppMethodBeat.i(25451)
        // Equality comes from the RoundLabel data class, so two labels with the same uid match
        // here and also in indexOf, lastIndexOf and remove.
        val contains = super.contains(element)
        AppMethodBeat.o(25451)
        return contains
    }

    override fun lastIndexOf(element: RoundLabel): Int {
        AppMethodBeat.i(25455)
        val lastIndexOf = super.lastIndexOf(element)
        AppMethodBeat.o(25455)
        return lastIndexOf
    }

    override val size: Int
        get() {
            AppMethodBeat.i(25461)
            val size = super.size
            AppMethodBeat.o(25461)
            return size
        }

    override fun indexOf(element: RoundLabel): Int {
        AppMethodBeat.i(25453)
        val indexOf = super.indexOf(element)
        AppMethodBeat.o(25453)
        return indexOf
    }

    override fun remove(element: RoundLabel): Boolean {
        AppMethodBeat.i(25459)
        val remove = super.remove(element)
        AppMethodBeat.o(25459)
        return remove
    }

    override fun removeAt(index: Int): RoundLabel {
        AppMethodBeat.i(25457)
        val removeAt = super.removeAt(index)
        AppMethodBeat.o(25457)
        return removeAt
    }
}
