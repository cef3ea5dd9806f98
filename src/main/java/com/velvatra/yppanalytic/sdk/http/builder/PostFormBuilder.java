/*
 * Builds a POST with a form-encoded body made of the pairs added through addParams.
 */
package com.velvatra.yppanalytic.sdk.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * Fields keep their insertion order, and adding a key again replaces its value instead of
     * sending it twice. With no params the body is an empty form.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return builder.post(form.build());
    }
}
