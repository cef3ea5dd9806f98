// Stand-in for the WeBank SDKs' HTTP client (com.webank.mbank.wehttp2), which no registry serves.
// No request leaves the device: every request answers a network failure.
package com.webank.mbank.wehttp2;

import java.io.IOException;

public class WeReq {
    public enum ErrType { NETWORK, SERVER, LOCAL }

    public interface Callback<T> {
        void onStart(WeReq req);

        void onSuccess(WeReq req, T result);

        void onFailed(WeReq req, ErrType type, int code, String msg, IOException e);

        void onFinish();
    }

    public static <T> void failOffline(Callback<T> callback) {
        WeReq req = new WeReq();
        callback.onStart(req);
        callback.onFailed(req, ErrType.NETWORK, -1, "network not available", new IOException("offline"));
        callback.onFinish();
    }
}
