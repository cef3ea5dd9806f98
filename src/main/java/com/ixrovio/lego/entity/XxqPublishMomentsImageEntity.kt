/*
 * Holds one image item: a type code fixed at construction, plus a mutable position, local path and
 * image URL that start as 0 and empty strings.
 */
package com.ixrovio.lego.entity

import com.bx.soraka.trace.core.AppMethodBeat

class XxqPublishMomentsImageEntity(val type: Int) {

    /**
     * The type codes 1, 2 and 3 can be read anywhere but reassigned only inside this class.
     */
    companion object {
        var typeOne: Int = 1
            private set
        var typeTwo: Int = 2
            private set
        var typeThree: Int = 3
            private set
    }

    var position: Int = 0
    var localPath: String = ""
        set(value) {
            AppMethodBeat.i(19693)
            field = value
            AppMethodBeat.o(19693)
        }
    var imageUrl: String = ""
        set(value) {
            AppMethodBeat.i(19694)
            field = value
            AppMethodBeat.o(19694)
        }
}
