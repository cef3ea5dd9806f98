/*
 * Tests whether a value equals any of the given candidates using ==, so a null receiver or an
 * empty argument list gives false.
 */
package com.velvatra.util.base.`object`

import com.bx.soraka.trace.core.AppMethodBeat

fun Any?.isAnyOf(vararg other: Any): Boolean {
    AppMethodBeat.i(17460);
    for (element in other) {
        if (element == this){
            AppMethodBeat.o(17460);
            return true
        }
    }
    AppMethodBeat.o(17460);
    return false
}
