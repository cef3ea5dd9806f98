/*
 * Receives an SDK result of type IMPL, turns it into SELF with the subclass's convert, and
 * completes the given InvocationFutureImpl; failure codes and exceptions pass through unchanged.
 */
package com.velvatra.nimlib.common;

import com.netease.nimlib.sdk.RequestCallback;

public abstract class ConvertRequestCallback<IMPL, SELF> implements RequestCallback<IMPL> {

    private InvocationFutureImpl<SELF> future;

    public ConvertRequestCallback(InvocationFutureImpl<SELF> future) {
        this.future = future;
    }

    @Override
    public void onSuccess(IMPL param) {
        InvocationFutureImpl<SELF> f = future;
        // A null future makes every outcome a no-op, and convert is then never called.
        if (f != null) {
            SELF result = convert(param);
            f.onSuccess(result);
        }
    }

    @Override
    public void onFailed(int code) {
        InvocationFutureImpl<SELF> f = future;
        if (f != null) {
            f.onFailed(code);
        }
    }

    @Override
    public void onException(Throwable exception) {
        InvocationFutureImpl<SELF> f = future;
        if (f != null) {
            f.onException(exception);
        }
    }

    public abstract SELF convert(IMPL param);
}
