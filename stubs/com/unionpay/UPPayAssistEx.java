// Stand-in for the UnionPay client SDK (com.unionpay), which no registry serves.
package com.unionpay;

import android.content.Context;
import android.util.Log;

/**
 * No UnionPay wallet is installed here: payments are not started.
 */
public class UPPayAssistEx {

    /** startPay's answer when the UnionPay plugin is missing. */
    public static final int PLUGIN_NOT_FOUND = -1;

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.w("UPPayAssistEx", "UnionPay not available, order " + orderInfo + " not paid");
        return PLUGIN_NOT_FOUND;
    }
}
