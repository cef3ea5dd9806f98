/*
 * Collects RxJava disposables in one CompositeDisposable so a subclass can release its
 * subscriptions together. Callers register each subscription, may unregister one early, and call
 * clear to dispose all of them at once.
 */
package com.velvatra.sona.api

import com.bx.soraka.trace.core.AppMethodBeat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class ApiRegister {

    private val mCompositeDisposable: CompositeDisposable

    init {
        AppMethodBeat.i(5980)
        mCompositeDisposable = CompositeDisposable()
        AppMethodBeat.o(5980)
    }

    /**
     * remove disposes the disposable only if it was held; one never registered is left untouched.
     */
    fun unRegister(disposable: Disposable) {
        AppMethodBeat.i(5976)
        mCompositeDisposable.remove(disposable)
        AppMethodBeat.o(5976)
    }

    fun register(disposable: Disposable) {
        AppMethodBeat.i(5978)
        mCompositeDisposable.add(disposable)
        AppMethodBeat.o(5978)
    }

    /**
     * clear disposes everything but leaves the container open, so register still works afterward.
     */
    fun clear() {
        AppMethodBeat.i(5979)
        mCompositeDisposable.clear()
        AppMethodBeat.o(5979)
    }
}
