package com.velvatra.monitor;

import android.content.Context;

import com.velvatra.commonlib.utils.CommonModule;
import com.velvatra.util.base.NetworkUtils;

/**
 * The network of monitor records: as text for headers, as a number for the record's column.
 */
public class NetworkInfoHelper {

    public static boolean isNetworkAvailable(Context context) {
        return context != null && NetworkUtils.isConnected(context);
    }

    /**
     * "wifi", "2g" … "5g", "mobile", or "" (see NetworkUtils.getNetworkType) of the application.
     */
    public static String getNetworkType() {
        Context context = CommonModule.getApplication();
        return context == null ? "" : NetworkUtils.getNetworkType(context);
    }

    /**
     * 0 none, 1 wifi, 2 2g, 3 3g, 4 4g, 5 5g, 6 other mobile.
     */
    public static int getNetworkTypeCode(Context context) {
        if (context == null) {
            return 0;
        }
        switch (NetworkUtils.getNetworkType(context)) {
            case "wifi":
                return 1;
            case "2g":
                return 2;
            case "3g":
                return 3;
            case "4g":
                return 4;
            case "5g":
                return 5;
            case "":
                return 0;
            default:
                return 6;
        }
    }
}
