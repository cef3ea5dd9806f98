/*
 * Collects the url, tag, id and headers through chained setters. build() then makes a Request,
 * lets the subclass set the method and body, and wraps the result with the id in a RequestCall.
 * The self-bounded T lets each setter return the concrete builder, so its own setters can follow
 * in the chain.
 */
package com.velvatra.yppanalytic.sdk.http.builder;

import com.velvatra.yppanalytic.sdk.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What every request builder has: url, headers, tag and id.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected int id;
    /**
     * LinkedHashMap keeps headers in insertion order. A repeated key replaces the earlier value
     * instead of adding a second header.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T id(int id) {
        this.id = id;
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /**
     * The method and body of the request; null body for GET and HEAD.
     */
    protected abstract Request.Builder method(Request.Builder builder);

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // method() runs after the headers are added. A subclass sees the url, tag and headers
        // already set and only adds the method and body.
        return new RequestCall(method(builder).build(), id);
    }

    static RequestBody empty() {
        // Gives a zero-length body with no content type, for methods that must carry a body when
        // none was given.
        return RequestBody.create(null, new byte[0]);
    }
}
