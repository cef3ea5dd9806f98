/*
 * ArrayList of SuperComboConfig that also declares Serializable. Each override only forwards to
 * ArrayList between paired AppMethodBeat.i and AppMethodBeat.o calls that share one id, so results
 * match a plain ArrayList.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import com.bx.soraka.trace.core.AppMethodBeat

import java.io.Serializable

class SuperComboConfigList : ArrayList<SuperComboConfig>(), Serializable {

    override val size: Int
        get() {
            AppMethodBeat.i( 47868)
            val size = super.size
            AppMethodBeat.o( 47868)
            return size
        }

    /**
     * Matching uses the data-class equals, so a separately built config with equal time, count and
     * type counts as present.
     */
    override fun contains(element: SuperComboConfig): Boolean {
        AppMethodBeat.i( 47858)
        val contains = super.contains(element)
        AppMethodBeat.o( 47858)
        return contains
    }

    override fun indexOf(element: SuperComboConfig): Int {
        AppMethodBeat.i( 47860)
        val indexOf = super.indexOf(element)
        AppMethodBeat.o( 47860)
        return indexOf
    }

    override fun lastIndexOf(element: SuperComboConfig): Int {
        AppMethodBeat.i( 47862)
        val lastIndexOf = super.lastIndexOf(element)
        AppMethodBeat.o( 47862)
        return lastIndexOf
    }

    /**
     * Removes only the first equal element, and returns false when none matches.
     */
    override fun remove(element: SuperComboConfig): Boolean {
        AppMethodBeat.i( 47866)
        val remove = super.remove(element)
        AppMethodBeat.o( 47866)
        return remove
    }

    /**
     * Later elements shift down by one, and an index outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    override fun removeAt(index: Int): SuperComboConfig {
        AppMethodBeat.i( 47864)
        val superComboConfig = super.removeAt(index)
        AppMethodBeat.o( 47864)
        return superComboConfig
    }
}
