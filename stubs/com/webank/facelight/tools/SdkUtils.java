// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.tools;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

public class SdkUtils {
    /** No vendor public key here: the key is only Base64-wrapped. */
    public static String encryptAesKey(byte[] key) throws Exception {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceState(Context context) {
        return "0";
    }
}
