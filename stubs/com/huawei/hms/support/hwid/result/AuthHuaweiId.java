// Stand-in for the Huawei HMS account kit (not served): no HMS Core here, so every sign-in answers not signed in.
package com.huawei.hms.support.hwid.result;

/** A signed-in Huawei account. */
public class AuthHuaweiId {
    private final String idToken;

    public AuthHuaweiId(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
