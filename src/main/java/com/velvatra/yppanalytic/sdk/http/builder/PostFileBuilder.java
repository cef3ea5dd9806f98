/*
 * Builds a POST whose body is the content of a file, typed application/octet-stream unless
 * mediaType replaces it. The body is created from the file set at the time build() runs.
 */
package com.velvatra.yppanalytic.sdk.http.builder;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private MediaType mediaType = MediaType.parse("application/octet-stream");
    private File file;

    public PostFileBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.post(RequestBody.create(mediaType, file));
    }
}
