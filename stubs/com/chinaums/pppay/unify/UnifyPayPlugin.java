// Stand-in for the ChinaUMS unified pay SDK (com.chinaums.pppay.unify), which no registry serves.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

/**
 * No union cashier is available here: a request is logged and nothing is paid.
 */
public class UnifyPayPlugin {

    private static UnifyPayPlugin instance;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        Log.w("UnifyPayPlugin", "union cashier not available, channel " + request.payChannel + " not paid");
    }
}
