/*
 * A LiveData that delivers each set value to at most one observer callback. setValue raises the
 * pending flag. Each wrapper registered in observe delivers only if it clears that flag first.
 * With several observers, only the first one notified gets the value. An observer added after a
 * delivery gets nothing until the next set.
 */
package com.ixrovio.streaming.common.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bx.soraka.trace.core.AppMethodBeat
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        AppMethodBeat.i(24348)
        super.observe(owner, Observer {
            AppMethodBeat.i(23498)
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
            AppMethodBeat.o(23498)
        })
        AppMethodBeat.o(24348)
    }

    override fun setValue(value: T?) {
        AppMethodBeat.i(24349)
        // The flag is raised before super.setValue, because the dispatch inside that call checks
        // it.
        pending.set(true)
        super.setValue(value)
        AppMethodBeat.o(24349)
    }

    fun clearValue() {
        AppMethodBeat.i(24351)
        // The null is delivered like any other value, as a pending null to one observer.
        setValue(null)
        AppMethodBeat.o(24351)
    }
}
