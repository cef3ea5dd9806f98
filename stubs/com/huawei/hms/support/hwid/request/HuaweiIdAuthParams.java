// Stand-in for the Huawei HMS account kit (not served): no HMS Core here, so every sign-in answers not signed in.
package com.huawei.hms.support.hwid.request;

/** What a Huawei sign-in asks for. */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false);

    private final boolean idToken;

    HuaweiIdAuthParams(boolean idToken) {
        this.idToken = idToken;
    }

    public boolean isIdTokenRequested() {
        return idToken;
    }
}
