package com.elralix.imdb.im;

/**
 * Result of a store call. The store reports through onResponse / onFailure; by default these hand
 * on to onSuccess / onFailed, so a caller overrides whichever pair it prefers.
 */
public abstract class ResponseCallback<T> {

    public void onResponse(T result) {
        onSuccess(result);
    }

    public void onFailure(int code) {
        onFailed(code);
    }

    public void onSuccess(T result) {
    }

    public void onFailed(int code) {
    }
}
