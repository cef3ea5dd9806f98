package com.velvatra.util.base.rx;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer counterpart of SimpleSubscriber: ignores items and completion; errors are only printed.
 */
public class SimpleObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void onComplete() {

    }
}
