package com.elralix.net.exception;

import java.util.Map;

/**
 * A business failure: the response came back with a code other than success.
 */
public class ApiException extends RuntimeException {

    public String code;
    public String message;
    public Map<String, String> ext;
    private Object object;

    public ApiException(String code, String message) {
        this(code, message, null, null);
    }

    public ApiException(String code, String message, Map<String, String> ext, Object object) {
        super(message);
        this.code = code;
        this.message = message;
        this.ext = ext;
        this.object = object;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * The data that came with the failed response, if any.
     */
    public Object getObject() {
        return object;
    }
}
