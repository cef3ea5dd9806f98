/*
 * Sends the method named at construction, with the body given to requestBody, if any.
 */
package com.velvatra.yppanalytic.sdk.http.builder;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * PUT, DELETE or PATCH with an optional body.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String methodName;
    private RequestBody body;

    public OtherRequestBuilder(String methodName) {
        this.methodName = methodName;
    }

    public OtherRequestBuilder requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        // Without a body, PUT and PATCH get an empty one, because OkHttp requires a body for them.
        // Only DELETE may go with none.
        return builder.method(methodName, body == null && !"DELETE".equals(methodName) ? empty() : body);
    }
}
