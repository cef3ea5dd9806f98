package com.velvatra.platform.mercury.common.exception;

/**
 * A frame that does not follow the access protocol; remaining holds its undecoded bytes, if known.
 */
public class AccessMessageDecodeException extends Exception {
    private byte[] remaining;

    public AccessMessageDecodeException(String message) {
        super(message);
    }

    public AccessMessageDecodeException(String message, byte[] remaining) {
        super(message);
        this.remaining = remaining;
    }

    public AccessMessageDecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public byte[] getRemaining() {
        return remaining;
    }
}
