package com.velvatra.yppanalytic.sdk.http.callback;

import okhttp3.Response;

/**
 * A Callback that takes the raw response.
 */
public abstract class ResponseCallback<T> extends Callback<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) {
        return (T) response;
    }
}
