/*
 * Pairs a numeric code with a message; code starts at 0 and takes the constructor's id inside
 * init.
 */
package com.velvatra.sona.plugin.entity

import com.bx.soraka.trace.core.AppMethodBeat

class GameBusinessBean(id: Int, message: String) {
    var code: Int = 0
    var message: String = message
        set(value) {
            AppMethodBeat.i(12816)
            field = value
            AppMethodBeat.o(12816)
        }

    init {
        AppMethodBeat.i(12817)
        code = id
        AppMethodBeat.o(12817)
    }
}
