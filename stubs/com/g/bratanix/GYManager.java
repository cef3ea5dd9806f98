// Stand-in for the carriers' one-click login SDK entry (com.g.bratanix, not served). No carrier
// gateway can be reached here, so init reports an error through the SDK's broadcast and
// pre-login and login fail: the app falls back to its other login ways.
package com.g.bratanix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class GYManager {
    public static final int CODE_NOT_AVAILABLE = 10001;
    private static final String NOT_AVAILABLE = "one-click login is not available";
    private static final GYManager INSTANCE = new GYManager();

    private Context context;
    private boolean debug;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getAppid() {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("GY_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Intent intent = new Intent("com.getui.gy.action." + getAppid());
        intent.setPackage(context.getPackageName());
        intent.putExtra("response", GYResponse.obtain(false, CODE_NOT_AVAILABLE, NOT_AVAILABLE));
        context.sendBroadcast(intent);
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        callBack.onFailed(GYResponse.obtain(false, CODE_NOT_AVAILABLE, NOT_AVAILABLE));
    }

    public void login(int timeout, GyCallBack callBack) {
        callBack.onFailed(GYResponse.obtain(false, CODE_NOT_AVAILABLE, NOT_AVAILABLE));
    }
}
