/*
 * Process-wide wrapper over the private "ypp_player" SharedPreferences file for storing, reading
 * and removing strings by key. getInstance creates the single instance lazily under a class lock,
 * and the accessor methods are synchronized on that instance.
 */
package com.ixrovio.live.player.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * SharePreference 简单封装
 */
public class SharePreferenceUtils {

    private static SharePreferenceUtils instance = null;

    private SharedPreferences preferences;

    private SharePreferenceUtils(Context context) {
        AppMethodBeat.i(7278);
        preferences = context.getSharedPreferences("ypp_player", Context.MODE_PRIVATE);
        AppMethodBeat.o(7278);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        AppMethodBeat.i(7280);
        synchronized (SharePreferenceUtils.class) {
            // Only the first caller's context is used; contexts passed on later calls are ignored.
            if (instance == null) {
                instance = new SharePreferenceUtils(context);
            }
        }
        SharePreferenceUtils sharePreferenceUtils = instance;
        AppMethodBeat.o(7280);
        return sharePreferenceUtils;
    }

    public synchronized boolean putString(String tag, String str) {
        AppMethodBeat.i(7282);
        if (tag != null) {
            // commit writes synchronously and returns whether the write succeeded; a null key
            // skips the write and returns false.
            boolean commitStatus = preferences.edit().putString(tag, str).commit();
            AppMethodBeat.o(7282);
            return commitStatus;
        }
        AppMethodBeat.o(7282);
        return false;
    }

    public synchronized String getString(String tag) {
        AppMethodBeat.i(7284);
        if (tag != null) {
            // A missing key and a null key both give null.
            String value = preferences.getString(tag, null);
            AppMethodBeat.o(7284);
            return value;
        }
        AppMethodBeat.o(7284);
        return null;
    }

    public synchronized boolean remove(String tag) {
        AppMethodBeat.i(7285);
        if (tag != null) {
            // Same null-key rule as putString: nothing is removed and false is returned.
            boolean commitStatus = preferences.edit().remove(tag).commit();
            AppMethodBeat.o(7285);
            return commitStatus;
        }
        AppMethodBeat.o(7285);
        return false;
    }
}
