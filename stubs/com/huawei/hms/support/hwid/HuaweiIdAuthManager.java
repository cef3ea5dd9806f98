// Stand-in for the Huawei HMS account kit (not served): no HMS Core here, so every sign-in answers not signed in.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/** Entry point of the Huawei account kit. */
public class HuaweiIdAuthManager {
    /** HMS Core is not installed or not available. */
    public static final int STATUS_HMS_NOT_AVAILABLE = 907135000;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    /** Without HMS Core no account comes back: the task fails, not signed in. */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return new Task<>(null, new ApiException(STATUS_HMS_NOT_AVAILABLE, "HMS Core not available"));
    }
}
