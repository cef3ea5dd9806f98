/*
 * Picks the overlay window type by API level: application overlay from 26, system alert on 23 to
 * 25, and phone window below 23.
 */
package com.elralix.ui.widget.floatwindow;

import android.os.Build;
import android.view.WindowManager;

public class BxFloatHelper {
    public static int getWindowType() {
        if (Build.VERSION.SDK_INT >= 26) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 23) {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
    }
}
