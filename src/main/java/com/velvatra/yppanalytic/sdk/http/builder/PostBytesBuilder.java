/*
 * Builds a POST whose body is a byte array. By default the body is zero bytes typed
 * application/octet-stream. mediaType and bytes replace these defaults, and the body is created
 * only when build() runs.
 */
package com.velvatra.yppanalytic.sdk.http.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostBytesBuilder extends OkHttpRequestBuilder<PostBytesBuilder> {
    private MediaType mediaType = MediaType.parse("application/octet-stream");
    private byte[] bytes = new byte[0];

    public PostBytesBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostBytesBuilder bytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.post(RequestBody.create(mediaType, bytes));
    }
}
