// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.net;

import com.webank.mbank.wehttp2.WeOkHttp;
import com.webank.mbank.wehttp2.WeReq;

public class LoginRequest {
    public static class LoginResponse {
        public String enMsg;
    }

    public static void requestExec(WeOkHttp client, String url, WeReq.Callback<LoginResponse> callback) {
        WeReq.failOffline(callback);
    }
}
