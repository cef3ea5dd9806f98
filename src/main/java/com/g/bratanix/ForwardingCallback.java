/*
 * Sends each success or failure either to the wrapped GyCallBack or, when there is none, to
 * GYEventBus as an event. deliverSuccess and deliverFailed build a GYResponse from a code and a
 * message and pass it through onSuccess or onFailed, which subclasses override. When the SDK is
 * enabled, the current gy uid is stamped on the response before direct delivery.
 */
package com.g.bratanix;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.runtime.GYEventBus;
import com.g.bratanix.runtime.GYRuntimeInfo;

/**
 * success && failed 如果不为空，则不会进行广播回调
 */

public class ForwardingCallback implements GyCallBack {

    /**
     * When null, every response is posted to GYEventBus rather than delivered directly.
     */
    protected GyCallBack callback;

    public ForwardingCallback( GyCallBack callback) {
        this.callback = callback;
    }

    public void deliverSuccess(int code, String what) {
        AppMethodBeat.i(30034);
        onSuccess(GYResponse.obtain(true, code, what));
        AppMethodBeat.o(30034);
    }

    public void deliverFailed(int code, String what) {
        AppMethodBeat.i(30036);
        onFailed(GYResponse.obtain(false, code, what));
        AppMethodBeat.o(30036);
    }

    @Override
    public void onFailed(GYResponse gyResponse) {
        AppMethodBeat.i(30035);
        if (callback != null) {
            // The uid is stamped only on the direct path. postResponse stamps it on its own for
            // bus delivery.
            if (gyResponse != null && GYRuntimeInfo.isSdkEnabled()) {
                gyResponse.setGyuid(GYRuntimeInfo.getGyUid());
            }

            // Catching Throwable stops a failing client callback from unwinding back into SDK
            // code.
            try {
                callback.onFailed(gyResponse);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // A null response reaches postResponse, where the getCode call throws and is caught
            // and logged there.
            GYEventBus.getInstance().postResponse(gyResponse);
        }
        AppMethodBeat.o(30035);
    }

    @Override
    public void onSuccess(GYResponse gyResponse) {
        AppMethodBeat.i(30033);
        if (callback != null) {
            if (gyResponse != null && GYRuntimeInfo.isSdkEnabled()) {
                gyResponse.setGyuid(GYRuntimeInfo.getGyUid());
            }
            try {
                callback.onSuccess(gyResponse);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            GYEventBus.getInstance().postResponse(gyResponse);
        }
        AppMethodBeat.o(30033);
    }
}
