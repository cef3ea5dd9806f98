/*
 * Folds RxJava's onNext and onError into one onResult(success, data) method for subclasses to
 * implement; completion does nothing.
 */
package com.mivomex.common;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class SimpleSubscriber<T> extends DisposableSubscriber<T> {

    private static final String tag = "SimpleSubscriber";

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable t) {
        // The Throwable is dropped, so a failure reaches onResult only as false with null data.
        onResult(false, null);
    }

    @Override
    public void onNext(T t) {
        onResult(true, t);
    }

    protected abstract void onResult(boolean success, T data);
}
