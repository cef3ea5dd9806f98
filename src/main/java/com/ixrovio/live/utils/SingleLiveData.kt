/*
 * A LiveData that hands each value to observers at most once. setValue raises a shared pending
 * flag, and every observer wrapper clears it with compareAndSet before forwarding. So with several
 * observers only the first one notified gets the value, and values are not replayed when an
 * observer resubscribes.
 */
package com.ixrovio.live.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SingleLiveData
 * LiveData实现单次分发
 */
class SingleLiveData<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is raised before super.setValue dispatches. postValue also reaches this
        // override on the main thread, so posted values are marked pending too.
        pending.set(true)
        super.setValue(t)
    }

    @MainThread
    fun clearValue() {
        // Sets null and raises the pending flag, so the next observer notified receives null once.
        setValue(null)
    }
}
