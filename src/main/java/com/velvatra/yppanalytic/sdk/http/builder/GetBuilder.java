/*
 * Builds a GET request from the shared url, headers, tag and id.
 */
package com.velvatra.yppanalytic.sdk.http.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.get();
    }
}
