/*
 * Holds the single outcome of work that may finish on another thread: a value, a Throwable, or
 * nothing yet, marked by a sentinel. Producers call setValue or setError, and consumers call
 * setCallback, which replays an outcome already stored so a late callback still fires. A callback
 * gets onSuccess or onError, then onComplete, either posted to Utils.MAIN_EXECUTOR or run inline
 * depending on the async flag.
 */
package com.velvatra.android.amumu.cache2.album;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.amumu.utils.Utils;

public class Result<R> {
    // Marks that neither a value nor an error has been set yet.
    private static Object NO_VALUE;

    /**
     * Holds an R after success, the Throwable after an error, or NO_VALUE before either.
     */
    private Object value = NO_VALUE;
    private Callback<R> callback = null;
    private boolean async = true;

    static {
        AppMethodBeat.i(35387);
        NO_VALUE = new Object();
        AppMethodBeat.o(35387);
    }

    public interface Callback<R> {
        void onSuccess(R value);

        void onError(Throwable throwable);

        void onComplete();
    }

    /**
     * A Result built with a value counts as done at once, even when that value is null.
     */
    public Result(R value) {
        this.value = value;
    }

    public Result(boolean async) {
        this.async = async;
    }

    public Result() {
        this(true);
    }

    /**
     * With async true the runnable is handed to Utils.MAIN_EXECUTOR and runs later; with false it
     * runs on the calling thread before dispatch returns.
     */
    public void dispatch(Runnable runnable) {
        AppMethodBeat.i(35378);
        if (async) {
            Utils.MAIN_EXECUTOR.execute(runnable);
        } else {
            runnable.run();
        }
        AppMethodBeat.o(35378);
    }

    public void setValue(R value) {
        AppMethodBeat.i(35379);
        this.value = value;
        if (callback != null) {
            dispatch(() -> {
                deliverSuccess(value);
            });
        }

        AppMethodBeat.o(35379);
    }

    private void deliverSuccess(Object value) {
        AppMethodBeat.i(35386);
        callback.onSuccess((R) value);
        callback.onComplete();
        AppMethodBeat.o(35386);
    }

    public void setError(Throwable value) {
        AppMethodBeat.i(35380);
        this.value = value;
        if (callback != null) {
            dispatch(() -> {
                deliverError(value);
            });
        }
        AppMethodBeat.o(35380);
    }

    private void deliverError(Throwable value) {
        AppMethodBeat.i(35385);
        callback.onError(value);
        callback.onComplete();
        AppMethodBeat.o(35385);
    }

    /**
     * Also true after setError, so it does not tell success from failure.
     */
    public boolean isDone() {
        return value != NO_VALUE;
    }

    /**
     * Casts without checking: after setError the stored object is the Throwable, and before
     * completion it is the sentinel.
     */
    public R getValue() {
        return ((R) value);
    }

    /**
     * An outcome stored earlier is delivered at once through dispatch, and an error is recognized
     * by the stored value being a Throwable; with no outcome yet, delivery waits for setValue or
     * setError.
     */
    public void setCallback(Callback<R> callback) {
        AppMethodBeat.i(35382);
        this.callback = callback;
        if (value instanceof Throwable) {
            dispatch(() -> {
                deliverStoredError();
            });
        } else if (value != NO_VALUE) {
            dispatch(() -> {
                deliverStoredSuccess();
            });
        }
        AppMethodBeat.o(35382);
    }

    private void deliverStoredError() {
        AppMethodBeat.i(35384);
        callback.onError((Throwable) value);
        callback.onComplete();
        AppMethodBeat.o(35384);
    }

    private void deliverStoredSuccess() {
        AppMethodBeat.i(35383);
        callback.onSuccess((R) value);
        callback.onComplete();
        AppMethodBeat.o(35383);
    }
}
