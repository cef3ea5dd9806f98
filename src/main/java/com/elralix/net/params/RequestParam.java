/*
 * Collects named request params in a builder and freezes them into a RequestParam. getRequestBody
 * serializes them with Gson as a UTF-8 JSON body.
 */
package com.elralix.net.params;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The named params of one request, sent as a JSON body.
 */
public class RequestParam {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final Map<String, Object> params;

    private RequestParam(Map<String, Object> params) {
        this.params = params;
    }

    public static Builder paramBuilder() {
        return new Builder();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public RequestBody getRequestBody() {
        // Serialized on each call; Gson by default leaves out entries whose value is null.
        return RequestBody.create(JSON, GSON.toJson(params));
    }

    @Override
    public String toString() {
        return GSON.toJson(params);
    }

    public static class Builder {
        private final Map<String, Object> params = new HashMap<>();

        public Builder putParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * A null map is ignored, and later keys replace earlier ones.
         */
        public Builder putParam(Map<String, ?> map) {
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        public Builder putAll(Map<String, ?> map) {
            return putParam(map);
        }

        public RequestParam build() {
            // A copy, so further builder calls do not change a RequestParam already built.
            return new RequestParam(new HashMap<>(params));
        }
    }
}
