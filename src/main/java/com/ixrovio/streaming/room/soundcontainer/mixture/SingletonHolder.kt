package com.ixrovio.streaming.room.soundcontainer.mixture

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Creates one T lazily from the first argument given to getInstance. It uses double-checked
 * locking: a volatile read on the fast path, then a recheck inside synchronized.
 */
open class SingletonHolder<T, A>(
    creator: (A) -> T
) {
    private var creator: ((A) -> T)? = creator

    init {
        AppMethodBeat.i(43439)
        AppMethodBeat.o(43439)
    }

    @Volatile
    private var value: T? = null
    fun getInstance(arg: A): T {
        AppMethodBeat.i(43438)
        val i = value
        if (i != null) {
            AppMethodBeat.o(43438)
            return i
        }
        val v = synchronized(this) {
            value ?: creator!!(arg).also {
                value = it
                // Clearing creator releases what it captured; later calls ignore their argument
                // and return the first instance.
                creator = null
            }
        }
        AppMethodBeat.o(43438)
        return v
    }
}
