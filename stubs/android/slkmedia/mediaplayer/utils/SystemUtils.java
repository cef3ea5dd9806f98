// Stand-in for the media player's device-info helper (native player library, not served):
// brand, model and CPU description of the running device, read from android.os.Build.
package android.slkmedia.mediaplayer.utils;

import android.os.Build;

public class SystemUtils {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getCPUInfo() {
        return Build.HARDWARE;
    }
}
