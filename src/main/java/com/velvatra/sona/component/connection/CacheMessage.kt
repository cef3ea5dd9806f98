/*
 * Pairs a message id with a cacheTime Long value; both fields can be reassigned after
 * construction.
 */
package com.velvatra.sona.component.connection

import com.bx.soraka.trace.core.AppMethodBeat

class CacheMessage(messageId: String, cacheTime: Long) {

    var messageId: String = messageId
        set(value) {
            AppMethodBeat.i(6430)
            field = value
            AppMethodBeat.o(6430)
        }
    var cacheTime: Long = cacheTime

}
