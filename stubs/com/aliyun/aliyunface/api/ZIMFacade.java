// Stand-in for the Aliyun face verification SDK (ZIM, not served): no face service here, every verification answers not available.
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;

import java.util.Map;

/** Face verification of one activity. */
public class ZIMFacade {
    /** The face service is not available on this device. */
    public static final int CODE_NOT_SUPPORTED = 1001;
    private static boolean installed;

    public static void install(Context context) {
        installed = context != null;
    }

    /** The device description that the server needs to start a verification. */
    public static String getMetaInfos(Context context) {
        return "{\"deviceType\":\"android\",\"model\":\"" + Build.MODEL + "\",\"osVersion\":\""
                + Build.VERSION.RELEASE + "\",\"installed\":" + installed + "}";
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_NOT_SUPPORTED;
        response.reason = "face service not available";
        response.msg = "face service not available";
        callback.response(response);
    }
}
