package com.ixrovio.lego.video

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Null-tolerant emptiness checks: null and empty both count as empty, so callers need no separate
 * null test.
 */
object EmptyUtil {
    fun isCollectionEmpty(c: Collection<*>?): Boolean {
        AppMethodBeat.i(19781)
        val b = c == null || c.isEmpty()
        AppMethodBeat.o(19781)
        return b
    }
    fun isMapEmpty(m: Map<*, *>?): Boolean {
        AppMethodBeat.i(19782)
        val b = m == null || m.isEmpty()
        AppMethodBeat.o(19782)
        return b
    }

    fun isStringEmpty(s: String?): Boolean {
        AppMethodBeat.i(19783)
        val b = s == null || s.isEmpty()
        AppMethodBeat.o(19783)
        return b
    }


    init {
        AppMethodBeat.i(19784)
        AppMethodBeat.o(19784)
    }

}
