// Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud), which no registry
// serves: create() gives this install a device id (kept in the app's preferences) and getDeviceId()
// returns it; no fingerprint is collected and nothing is sent.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SmAntiFraud {
    private static final String PREFS = "smantifraud";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static volatile String deviceId = "";

    public static class SmOption {
        private String appId;
        private String channel;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    public static void create(Context context, SmOption option) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
    }

    /** Empty until create() has run. */
    public static String getDeviceId() {
        return deviceId;
    }
}
