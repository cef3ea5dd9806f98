/*
 * Static helpers over Context.getSharedPreferences in private mode, looked up by file name on each
 * call. Writes go through apply, so they change the in-memory values at once and reach disk in the
 * background.
 */
package com.elralix.crashcatch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in a named private preferences file.
 */
public class SharedPreferencesCompat {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit(Context context, String name) {
        return prefs(context, name).edit();
    }

    public static void clear(Context context, String name) {
        edit(context, name).clear().apply();
    }

    /**
     * Each put opens its own editor, so several values written in turn are separate commits.
     */
    public static void putString(Context context, String name, String key, String value) {
        edit(context, name).putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key, String defaultValue) {
        return prefs(context, name).getString(key, defaultValue);
    }
}
