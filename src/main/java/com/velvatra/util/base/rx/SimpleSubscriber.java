/*
 * Subscriber base that ignores items and completion and prints the stack trace of any error, so
 * callers override only the callbacks they need.
 */
package com.velvatra.util.base.rx;

import com.bx.soraka.trace.core.AppMethodBeat;

import io.reactivex.subscribers.DisposableSubscriber;

public class SimpleSubscriber<T> extends DisposableSubscriber<T> {
    private static final String TAG = "SimpleSubscriber";

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable t) {
        AppMethodBeat.i(16907);
        t.printStackTrace();
        AppMethodBeat.o(16907);
    }

    @Override
    public void onComplete() {

    }
}
