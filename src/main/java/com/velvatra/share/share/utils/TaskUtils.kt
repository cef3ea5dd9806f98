/*
 * Runs a block on RxJava's io scheduler and hands its single result to res, or any throwable to
 * error. asyncTask calls the callbacks on the io thread, while asyncToMainTask switches them to
 * the Android main thread first. Each returns the subscription's Disposable, which the caller
 * disposes to stop callbacks from arriving.
 */
package com.velvatra.share.share.utils

import com.bx.soraka.trace.core.AppMethodBeat

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object TaskUtils {

    @JvmStatic
    @JvmOverloads
    fun <T> asyncTask(
        block: () -> T,
        res: (T) -> Unit,
        error: (Throwable) -> Unit = {},
    ): Disposable {
        AppMethodBeat.i(24545);
        // The emitter sends one onNext and no onComplete; an exception thrown by block reaches
        // error, and so does a null result, which RxJava 2 rejects with a NullPointerException.
        var disposable = Observable.create<T> {
            AppMethodBeat.i(24514);
            it.onNext(block())
            AppMethodBeat.o(24514);
        }.subscribeOn(Schedulers.io())
            .subscribe({
                AppMethodBeat.i(24517);
                res(it)
                AppMethodBeat.o(24517);
            }, {
                AppMethodBeat.i(24521);
                AppMethodBeat.i(24522);
                error(it)
                AppMethodBeat.o(24522);
                AppMethodBeat.o(24521);
            })
        AppMethodBeat.o(24545);
        return disposable
    }

    @JvmStatic
    @JvmOverloads
    fun <T> asyncToMainTask(
        block: () -> T,
        res: (T) -> Unit,
        error: (Throwable) -> Unit = {},
    ): Disposable {
        AppMethodBeat.i(24548);
        var disposable = Observable.create<T> {
            AppMethodBeat.i(24533);
            it.onNext(block())
            AppMethodBeat.o(24533);
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AppMethodBeat.i(24536);
                res(it)
                AppMethodBeat.o(24536);
            }, {
                AppMethodBeat.i(24540);
                AppMethodBeat.i(24542);
                error(it)
                AppMethodBeat.o(24542);
                AppMethodBeat.o(24540);
            })
        AppMethodBeat.o(24548);
        return disposable
    }


    /** asyncToMainTask for Java callers: block runs on io, res or error on the main thread. */
    @JvmStatic
    fun <T> runAsyncToMain(block: java.util.concurrent.Callable<T>, res: io.reactivex.functions.Consumer<T>,
                           error: io.reactivex.functions.Consumer<Throwable>): Disposable =
        asyncToMainTask({ block.call() }, { res.accept(it) }, { error.accept(it) })
}
