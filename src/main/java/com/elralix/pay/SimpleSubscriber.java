package com.elralix.pay;

import android.util.Log;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Subscriber of the pay streams: subclasses take the items they need; errors are logged.
 */
public class SimpleSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable t) {
        Log.w("PaySubscriber", "pay stream failed", t);
    }

    @Override
    public void onComplete() {
    }
}
