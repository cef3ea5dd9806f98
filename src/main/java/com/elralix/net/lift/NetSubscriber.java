package com.elralix.net.lift;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.exception.ApiException;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Subscriber of an unwrapped API stream (after ResponseFunc): each item goes to onSuccess, which
 * subclasses override; a business failure goes to onFailure with its code and message.
 */
public class NetSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            onFailure(apiException.getCode(), apiException.getMessage());
        } else {
            onFailure("", e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    protected void onSuccess(T t) {
    }

    protected void onFailure(String code, String msg) {
    }

    protected void showToast(String msg) {
        ApiServiceManager.getInstance().showToast(msg);
    }
}
