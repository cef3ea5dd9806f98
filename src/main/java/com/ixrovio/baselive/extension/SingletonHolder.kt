/*
 * Creates one instance lazily from a factory that takes an argument on first use. getInstance
 * reads the volatile instance without locking and, only while it is null, locks the holder, checks
 * again and runs creator once. Later calls return the stored instance and ignore their argument.
 */
package com.ixrovio.baselive.extension

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *
 * @desc 线程单例模版，改造JavaSingleton方式，可传入参数进行参考
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)?

    @Volatile
    private var instance: T? = null

    init {
        AppMethodBeat.i(17931);
        this.creator = creator
        AppMethodBeat.o(17931);
    }

    fun getInstance(arg: A): T {
        AppMethodBeat.i(17930);
        val i = instance
        if (i != null) {
            AppMethodBeat.o(17930);
            return i
        }

        return synchronized(this) {
            val j = instance
            if (j != null) {
                j
            } else {
                // creator is cleared only after instance is set, under this same lock.
                val created = creator!!(arg)
                instance = created
                // Dropping the lambda releases whatever it captured.
                creator = null
                created
            }
        }.also {
            AppMethodBeat.o(17930);
        }
    }
}
