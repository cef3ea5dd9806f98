/*
 * Gives process-wide access to one private SharedPreferences file through a lazily created
 * singleton, with string put, get and remove. Writes use commit, so they run synchronously and
 * return whether the write succeeded. A null key is ignored and yields false or null.
 */
package com.ixrovio.basemoments.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.bx.soraka.trace.core.AppMethodBeat;

public class SharePreferenceUtils {
    private SharedPreferences preferences;

    private static SharePreferenceUtils instance = null;

    private SharePreferenceUtils(Context context) {
        AppMethodBeat.i(4954);
        preferences = context.getSharedPreferences("ypp_player", Context.MODE_PRIVATE);//内部存储
        AppMethodBeat.o(4954);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        AppMethodBeat.i(4955);
        synchronized (SharePreferenceUtils.class) {
            // Created once under the class lock; the context from the first call is the one kept,
            // and later contexts are ignored.
            if (instance == null) {
                instance = new SharePreferenceUtils(context);
            }
        }
        SharePreferenceUtils sharePreferenceUtils = instance;
        AppMethodBeat.o(4955);
        return sharePreferenceUtils;
    }

    /**
     * The instance methods synchronize on the singleton, so access through them is serialized.
     */
    public synchronized boolean putString(String key, String value) {
        AppMethodBeat.i(4956);
        if (key != null) {
            boolean commit = preferences.edit().putString(key, value).commit();
            AppMethodBeat.o(4956);
            return commit;
        }
        AppMethodBeat.o(4956);
        return false;
    }


    public synchronized String getString(String key) {
        AppMethodBeat.i(4958);
        if (key != null) {
            // A missing key and a null key both give null.
            String string = preferences.getString(key, null);
            AppMethodBeat.o(4958);
            return string;
        }
        AppMethodBeat.o(4958);
        return null;
    }

    public synchronized boolean remove(String key) {
        AppMethodBeat.i(4960);
        if (key != null) {
            boolean commit = preferences.edit().remove(key).commit();
            AppMethodBeat.o(4960);
            return commit;
        }
        AppMethodBeat.o(4960);
        return false;
    }

}
