/*
 * Null-tolerant emptiness checks for collections, maps and strings, each treating null and zero
 * size alike as empty, so isCollectionEmpty(null) and isCollectionEmpty(emptyList()) both return
 * true.
 */
package com.ixrovio.lego.video

import com.bx.soraka.trace.core.AppMethodBeat

object EmptyUtil {
    fun isCollectionEmpty(c: Collection<*>?): Boolean {
        AppMethodBeat.i(19781)
        val empty = c == null || c.isEmpty()
        AppMethodBeat.o(19781)
        return empty
    }
    fun isMapEmpty(m: Map<*, *>?): Boolean {
        AppMethodBeat.i(19782)
        val empty = m == null || m.isEmpty()
        AppMethodBeat.o(19782)
        return empty
    }

    fun isStringEmpty(s: String?): Boolean {
        AppMethodBeat.i(19783)
        // Only length is checked, so a string of blanks such as "  " is not empty and returns
        // false.
        val empty = s == null || s.isEmpty()
        AppMethodBeat.o(19783)
        return empty
    }


    init {
        AppMethodBeat.i(19784)
        AppMethodBeat.o(19784)
    }

}
