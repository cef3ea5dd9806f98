/*
 * Future that adds abort support to InvocationFutureImpl: success and failure still flow through
 * the parent's callback forwarding, while abort runs whatever listener setAbortListener last
 * stored.
 */
package com.velvatra.nimlib.common;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.RequestCallback;
import com.velvatra.imservice.sdk.AbortableFuture;

public class AbortAbleFutureImpl<T> extends InvocationFutureImpl<T> implements RequestCallback<T>, AbortableFuture<T> {

    private OnAbortListener abortListener;

    @Override
    public void abort() {
        AppMethodBeat.i(2613);
        // With no listener set, abort does nothing.
        if (abortListener != null) {
            abortListener.onAbort();
        }
        AppMethodBeat.o(2613);
    }

    public void setAbortListener(OnAbortListener abortListener) {
        this.abortListener = abortListener;
    }

    public interface OnAbortListener {
        void onAbort();
    }
}
