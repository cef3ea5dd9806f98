/*
 * Persists the last measured keyboard height in a private SharedPreferences file so it is still
 * there after the process restarts; reads and writes share one lazily created preferences
 * instance.
 */
package com.velvatra.android.keyboard.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 键盘高度缓存
 */
public class KeyBoardCache {

    /**
     * Volatile so the double-checked creation in getPreferences publishes a fully set reference to
     * other threads.
     */
    private static volatile SharedPreferences preferences;
    private static final String PREFS_NAME = "keyboard.common";
    private static final String KEY_KEYBOARD_HEIGHT = "sp.key.keyboard.height";

    public static boolean saveKeyboardHeight(Context context, int keyboardHeight) {
        AppMethodBeat.i(22151);
        // commit writes synchronously, and its success flag is what the caller receives.
        boolean result = getPreferences(context).edit().putInt(KEY_KEYBOARD_HEIGHT, keyboardHeight).commit();
        AppMethodBeat.o(22151);
        return result;
    }

    private static SharedPreferences getPreferences(Context context) {
        AppMethodBeat.i(22152);
        if (preferences == null) {
            synchronized (KeyBoardCache.class) {
                if (preferences == null) {
                    // Built from the first context passed in; later calls reuse this instance
                    // whatever context they pass.
                    preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                }
            }
        }
        AppMethodBeat.o(22152);
        return preferences;
    }

    public static int getKeyboardHeight(Context context, int defValue) {
        AppMethodBeat.i(22153);
        // Returns defValue when no height has been saved yet.
        int keyboardHeight = getPreferences(context).getInt(KEY_KEYBOARD_HEIGHT, defValue);
        AppMethodBeat.o(22153);
        return keyboardHeight;
    }

}
