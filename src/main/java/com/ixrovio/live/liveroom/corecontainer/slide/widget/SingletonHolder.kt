/*
 * Lazily builds a single value of T from the argument of the first successful get call and returns
 * that same value on later calls, ignoring their arguments. It uses double-checked locking: a
 * lock-free read of the volatile field first, then a second check inside synchronized(this) before
 * the creator runs.
 */
package com.ixrovio.live.liveroom.corecontainer.slide.widget

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 单例holder
 *
 * @property creator (A) -> T?
 * @property value T?
 */
open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var value: T? = null

    fun get(arg: A): T {
        AppMethodBeat.i(42839)
        val current: T? = value
        if (current != null) {
            AppMethodBeat.o(42839)
            return current
        }

        // If the creator throws, value stays null and creator is kept, so the next get call tries
        // to create the value again.
        val result: T = synchronized(this) {
            val existing: T? = value
            if (existing != null) {
                existing
            } else {
                val create: ((A) -> T)? = creator
                val created = create!!.invoke(arg)
                value = created
                // Dropping the creator releases whatever it captured; it is never needed again
                // because value is set first.
                creator = null
                created
            }
        }
        AppMethodBeat.o(42839)
        return result
    }

    init {
        AppMethodBeat.i(42840)
        AppMethodBeat.o(42840)
    }
}
