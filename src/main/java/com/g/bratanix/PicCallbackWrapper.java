/*
 * Picture-flow callback that adds onPicReady and ties a CallbackHandle to the life of the
 * callback. Each event first calls releaseIfNeeded, which closes the handle when autoClose is set.
 * Success and failure then also destroy and drop the handle before the parent class routes the
 * response. onPicReady keeps the handle, so a later success or failure can still release it.
 * Picture-ready responses follow the parent's rule: the gy uid is stamped and the callback is
 * called directly, or the response goes to the event bus when no callback exists.
 */
package com.g.bratanix;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.g.bratanix.runtime.GYEventBus;
import com.g.bratanix.runtime.GYRuntimeInfo;

/**
 * 主动关闭
 */

public class PicCallbackWrapper extends ForwardingCallback implements PicCallBack {

    private PicCallBack picCallback;

    private boolean autoClose;
    private CallbackHandle handle;

    public PicCallbackWrapper(PicCallBack picCallback, boolean autoClose, CallbackHandle self) {
        super(picCallback);
        this.picCallback = picCallback;
        this.autoClose = autoClose;
        this.handle = self;
    }

    /**
     * Any throwable from close is ignored. This includes the NullPointerException raised when
     * clearHandle has already set the handle to null.
     */
    private void releaseIfNeeded() {
        AppMethodBeat.i(28504);
        try {
            if (autoClose) {
                handle.close();
            }
        } catch (Throwable e) {

        }
        AppMethodBeat.o(28504);
    }

    /**
     * The null check and the reset let repeat calls do nothing, for example a failure delivered
     * after a success.
     */
    private void clearHandle() {
        AppMethodBeat.i(28505);
        if (handle != null) {
            handle.destroy();
            handle = null;
        }
        AppMethodBeat.o(28505);
    }

    /**
     * Always builds a success response (true) carrying the given code and message.
     */
    public void deliverPicReady(int code, String what) {
        AppMethodBeat.i(28503);
        onPicReady(GYResponse.obtain(true, code, what));
        AppMethodBeat.o(28503);

    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public CallbackHandle getHandle() {
        return handle;
    }

    @Override
    public void onFailed(GYResponse gyResponse) {
        AppMethodBeat.i(28501);
        // The handle is closed before it is destroyed, and both happen before the client is
        // notified.
        releaseIfNeeded();
        clearHandle();
        super.onFailed(gyResponse);
        AppMethodBeat.o(28501);
    }

    @Override
    public void onPicReady(GYResponse gyResponse) {
        AppMethodBeat.i(28502);
        releaseIfNeeded();
        if (picCallback != null) {
            if (gyResponse != null && GYRuntimeInfo.isSdkEnabled()) {
                gyResponse.setGyuid(GYRuntimeInfo.getGyUid());
            }
            try {
                picCallback.onPicReady(gyResponse);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            GYEventBus.getInstance().postResponse(gyResponse);
        }
        AppMethodBeat.o(28502);
    }

    @Override
    public void onSuccess(GYResponse gyResponse) {
        AppMethodBeat.i(28500);
        releaseIfNeeded();
        clearHandle();
        super.onSuccess(gyResponse);
        AppMethodBeat.o(28500);
    }
}
