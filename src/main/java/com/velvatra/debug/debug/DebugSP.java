package com.velvatra.debug.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvatra.environment.EnvironmentService;

/**
 * The debug module's switches (API environment, mock server and url, float window, image
 * monitor), kept in their own preferences file.
 */
public class DebugSP {

    private static SharedPreferences sp() {
        return EnvironmentService.getInstance().getContext()
                .getSharedPreferences("debug_sp", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static String get(String key, String def) {
        return getString(key, def);
    }

    public static boolean get(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    /** The tag on the float window: the API environment in use, with "mock" while mock is on. */
    public static String getDebugTag() {
        String env = getString("key_api_env", com.velvatra.debug.config.ApiEnv.PRO.getValue());
        return getBoolean("key_mock", false) ? env + " mock" : env;
    }
}
