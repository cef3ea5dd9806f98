package com.elralix.net.helper;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the parts of a request's exchange that callers log.
 */
public class RequestHelper {

    /**
     * The response's body as text, "" without one. Reading it consumes and closes the body.
     */
    public static String getResponseStr(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
