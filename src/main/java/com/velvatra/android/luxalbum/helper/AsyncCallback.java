/*
 * Holds one result or error and hands it to a Callback, whichever of the two arrives first.
 * setResult and setError notify a callback that is already set, and setCallback replays a value
 * stored earlier. Each delivery calls onResult or onError, then onComplete.
 */
package com.velvatra.android.luxalbum.helper;

import com.bx.soraka.trace.core.AppMethodBeat;

public class AsyncCallback<R> {
    /**
     * Sentinel meaning nothing is stored yet, so a null result still counts as a result and
     * hasResult turns true after setError as well.
     */
    private static Object EMPTY;
    private Object value = EMPTY;
    private Callback<R> callback = null;

    public AsyncCallback() {

    }

    public AsyncCallback(R result) {
        this.value = result;
    }

    public void setResult(R result) {
        AppMethodBeat.i(3158);
        this.value = result;
        if (callback != null) {
            callback.onResult(result);
            callback.onComplete();
        }
        AppMethodBeat.o(3158);
    }

    public void setError(Throwable t) {
        AppMethodBeat.i(3160);
        this.value = t;
        if (callback != null) {
            callback.onError(t);
            callback.onComplete();
        }
        AppMethodBeat.o(3160);
    }

    public boolean hasResult() {
        return this.value != EMPTY;
    }

    public R getResult() {
        return (R) value;
    }

    public void setCallback(Callback<R> callback) {
        AppMethodBeat.i(3161);
        this.callback = callback;
        // A stored Throwable goes to onError, whether it came from setError or was passed as a
        // result; setting another callback delivers the stored value again.
        if (value instanceof Throwable) {
            callback.onError((Throwable) value);
            callback.onComplete();
        } else if (value != EMPTY) {
            callback.onResult((R) value);
            callback.onComplete();
        }
        AppMethodBeat.o(3161);

    }

    public interface Callback<R> {
        void onError(Throwable t);

        void onResult(R result);

        void onComplete();
    }

    static {
        AppMethodBeat.i(3163);
        EMPTY = new Object();
        AppMethodBeat.o(3163);
    }
}
