/*
 * ArrayList of UserLabel that is also Serializable. Its size getter and its lookup and removal
 * overrides pass straight to ArrayList, each wrapped in a pair of AppMethodBeat calls that share
 * one number, so the list behaves exactly like an ArrayList.
 */
package com.ixrovio.baselive.user.model

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable
import java.util.ArrayList

class LabelList : ArrayList<UserLabel>(), Serializable {
    /**
     * The result goes into a local first, so the closing call runs after the lookup has finished.
     */
    override val size: Int
        get() {
            AppMethodBeat.i(32177);
            val size = super.size
            AppMethodBeat.o(32177);
            return size
        }

    override fun contains(element: UserLabel): Boolean {
        AppMethodBeat.i(32164);
        val contains = super.contains(element)
        AppMethodBeat.o(32164);
        return contains
    }

    override fun indexOf(element: UserLabel): Int {
        AppMethodBeat.i(32167);
        val indexOf = super.indexOf(element)
        AppMethodBeat.o(32167);
        return indexOf
    }

    override fun lastIndexOf(element: UserLabel): Int {
        AppMethodBeat.i(32170);
        val lastIndexOf = super.lastIndexOf(element)
        AppMethodBeat.o(32170);
        return lastIndexOf
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException from super before the closing call,
     * so that call is skipped when removal fails.
     */
    override fun removeAt(index: Int): UserLabel {
        AppMethodBeat.i(32172);
        val removeAt = super.removeAt(index)
        AppMethodBeat.o(32172);
        return removeAt
    }

    override fun remove(element: UserLabel): Boolean {
        AppMethodBeat.i(32175);
        val remove = super.remove(element)
        AppMethodBeat.o(32175);
        return remove
    }
}
