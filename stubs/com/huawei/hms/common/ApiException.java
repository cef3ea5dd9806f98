// Stand-in for the Huawei HMS account kit (not served): no HMS Core here, so every sign-in answers not signed in.
package com.huawei.hms.common;

/** A failed HMS call, with its status code. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
