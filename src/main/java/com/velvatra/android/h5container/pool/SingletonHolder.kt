/*
 * Builds one instance from an argument on the first getInstance call and hands that same object to
 * every later caller, ignoring their arguments.
 */
package com.velvatra.android.h5container.pool

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 单例，外界要想访问该类，初始化的时候可以传参数（原理是 double-check）
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    // 用 @Volatile 修饰的变量，可以禁止指令重排，多线程中也能实时更新
    @Volatile
    private var value: T? = null

    fun getInstance(arg: A): T {
        AppMethodBeat.i(6805)

        value?.let {
            AppMethodBeat.o(6805)
            return it
        }

        // The value is checked again under the lock. A thread that waited here then returns the
        // stored value instead of calling creator after it was set to null.
        synchronized(this) {
            value?.let {
                AppMethodBeat.o(6805)
                return it
            }

            val block = creator!!
            return block.invoke(arg).also {
                value = it
                creator = null
                AppMethodBeat.o(6805)
            }
        }
    }

}
