/*
 * Pairs a built Request with the caller's id. execute hands both to the OkHttpUtils returned by
 * getInstance(), which enqueues the request and passes the id back to every callback. If
 * initClient never ran, that instance uses a default client.
 */
package com.velvatra.yppanalytic.sdk.http.request;

import com.velvatra.yppanalytic.sdk.http.OkHttpUtils;
import com.velvatra.yppanalytic.sdk.http.callback.Callback;

import okhttp3.Request;

/**
 * A built request, sent with execute.
 */
public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    public int getId() {
        return id;
    }

    public void execute(Callback callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
