/*
 * Holds one process-wide OkHttpClient and turns built RequestCalls into asynchronous calls whose
 * results go to a Callback. The static get, post, put, head, delete and patch factories each start
 * a builder. The builder's build() yields a RequestCall, whose execute() comes back here through
 * getInstance(). Callback.parseNetworkResponse parses each answer, and onResponse receives the
 * result. Transport failures, non-2xx codes and exceptions from parsing or onResponse all reach
 * onError.
 */
package com.velvatra.yppanalytic.sdk.http;

import com.velvatra.yppanalytic.sdk.http.builder.GetBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.HeadBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.OtherRequestBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.PostBytesBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.PostFileBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.PostFormBuilder;
import com.velvatra.yppanalytic.sdk.http.builder.PostStringBuilder;
import com.velvatra.yppanalytic.sdk.http.callback.Callback;
import com.velvatra.yppanalytic.sdk.http.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The client behind AnalyticHttp: sends built requests off the calling thread and hands the
 * answers to their callbacks on OkHttp's thread.
 */
public class OkHttpUtils {
    /**
     * volatile makes the double-checked lock in initClient publish a fully built instance to other
     * threads.
     */
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /**
     * The first call sets the client (null for a default one); later calls return that instance.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        // Only the first call's client counts: a later initClient with another client still
        // returns the first instance. Calling getInstance() before any initClient fixes a default
        // client for good.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(client);
                }
            }
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostBytesBuilder postBytes() {
        return new PostBytesBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static PostFormBuilder postForm() {
        return new PostFormBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }

    public static OtherRequestBuilder patch() {
        return new OtherRequestBuilder("PATCH");
    }

    @SuppressWarnings("unchecked")
    public void execute(final RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getId();
        client.newCall(requestCall.getRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dispatchError(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // With no callback, the response is closed unread so its connection is released.
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    // A status such as 404 becomes IOException "HTTP 404" and never reaches
                    // parseNetworkResponse.
                    if (!response.isSuccessful()) {
                        dispatchError(call, new IOException("HTTP " + response.code()), callback, id);
                        return;
                    }
                    dispatchResult(callback.parseNetworkResponse(response, id), callback, id);
                } catch (Exception e) {
                    dispatchError(call, e, callback, id);
                } finally {
                    // The response is closed after both parsing and delivery. A callback must
                    // therefore read everything it needs within parseNetworkResponse or
                    // onResponse. ResponseCallback passes on the Response itself, which is closed
                    // as soon as onResponse returns.
                    response.close();
                }
            }
        });
    }

    public void dispatchError(Call call, Exception e, Callback callback, int id) {
        if (callback != null) {
            callback.onError(call, e, id);
        }
    }

    @SuppressWarnings("unchecked")
    public void dispatchResult(Object object, Callback callback, int id) {
        if (callback != null) {
            callback.onResponse(object, id);
        }
    }

    public void cancelTag(Object tag) {
        // Queued calls are checked as well as running ones, so a call that has not started yet is
        // cancelled too. A cancelled call ends in onFailure and therefore reaches onError.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
