/*
 * Bridges the SDK's RequestCallback to the app's own RequestCallback: the SDK reports onSuccess,
 * onFailed or onException here, and each is forwarded to the callback stored by setCallback.
 */
package com.velvatra.nimlib.common;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.RequestCallback;
import com.velvatra.imservice.sdk.InvocationFuture;

public class InvocationFutureImpl<T> implements RequestCallback<T>, InvocationFuture<T> {

    private com.velvatra.imservice.sdk.RequestCallback<T> callback;

    @Override
    public void onSuccess(T result) {
        AppMethodBeat.i(2615);
        // Reading the field once means the null check and the call use the same callback; outcomes
        // that arrive before setCallback are dropped, not kept for later.
        com.velvatra.imservice.sdk.RequestCallback<T> c = callback;
        if (c != null) {
            c.onSuccess(result);
        }
        AppMethodBeat.o(2615);
    }

    @Override
    public void onFailed(int code) {
        AppMethodBeat.i(2616);
        com.velvatra.imservice.sdk.RequestCallback<T> c = callback;
        if (c != null) {
            c.onFailed(code);
        }
        AppMethodBeat.o(2616);
    }

    @Override
    public void onException(Throwable exception) {
        AppMethodBeat.i(2617);
        com.velvatra.imservice.sdk.RequestCallback<T> c = callback;
        if (c != null) {
            c.onException(exception);
        }
        AppMethodBeat.o(2617);
    }

    @Override
    public void setCallback(com.velvatra.imservice.sdk.RequestCallback<T> callback) {
        this.callback = callback;
    }
}
