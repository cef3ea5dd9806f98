package com.velvatra.yppanalytic.sdk.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer of an analytics request: parseNetworkResponse turns the response into T, then
 * onResponse gets it; a failure goes to onError.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
