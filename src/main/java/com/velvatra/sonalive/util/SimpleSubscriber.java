/*
 * Adapts RxJava's DisposableSubscriber so subclasses handle a single callback. Each onNext item
 * arrives as onResult(true, item), an error arrives as onResult(false, null) with the Throwable
 * discarded, and completion does nothing.
 */
package com.velvatra.sonalive.util;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * <p>
 * Observer 包装
 */
public abstract class SimpleSubscriber<T> extends DisposableSubscriber<T> {
    private static final String logTag = "SimpleSubscriber";

    protected abstract void onResult(boolean success, T t);

    @Override
    public void onNext(T t) {
        onResult(true, t);
    }

    @Override
    public void onError(Throwable t) {
        onResult(false, null);
    }

    @Override
    public void onComplete() {
    }

}
