// Stand-in for the Huawei HMS account kit (not served): no HMS Core here, so every sign-in answers not signed in.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

/** The sign-in service of one activity. */
public class HuaweiIdAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    public Intent getSignInIntent() {
        // Handled by HMS Core only, which this device lacks.
        return new Intent(ACTION_SIGN_IN).setPackage("com.huawei.hwid");
    }
}
