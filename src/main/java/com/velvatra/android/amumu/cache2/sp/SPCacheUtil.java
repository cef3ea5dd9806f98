/*
 * Wraps one named, app-private SharedPreferences file, opened once in the constructor, with typed
 * put, get, remove and clear calls. putValue and getValue choose the SharedPreferences method from
 * the runtime type of the value or default passed in, covering String, Integer, Boolean, Float and
 * Long. Every write uses a fresh editor and apply(), which updates the in-memory values at once
 * and writes to disk in the background.
 */
package com.velvatra.android.amumu.cache2.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

public class SPCacheUtil {
    private SharedPreferences preferences;

    public SPCacheUtil(Context context, String name) {
        AppMethodBeat.i(35416);
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        AppMethodBeat.o(35416);
    }

    /**
     * A null preferences field or a null or empty key makes this a no-op. A value of none of the
     * four earlier types is stored with putLong, so any other value passed here must be a Long.
     */
    public <T> void putValue(String key, T value) {
        AppMethodBeat.i(35417);
        if (preferences == null || TextUtils.isEmpty(key)) {
            AppMethodBeat.o(35417);
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
        AppMethodBeat.o(35417);
    }

    /**
     * The type of defaultValue selects the getter, so it must match the type stored under key; a
     * value written as the Integer 5 must be read with an Integer default. A null default, or one
     * of another type, returns null without reading.
     */
    public <T> T getValue(String key, T defaultValue) {
        AppMethodBeat.i(35418);
        if (preferences == null || TextUtils.isEmpty(key)) {
            AppMethodBeat.o(35418);
            return defaultValue;
        }

        if (defaultValue instanceof String) {
            String value = preferences.getString(key, (String) defaultValue);
            AppMethodBeat.o(35418);
            return (T) value;
        } else if (defaultValue instanceof Integer) {
            Integer value = preferences.getInt(key, (Integer) defaultValue);
            AppMethodBeat.o(35418);
            return (T) value;
        } else if (defaultValue instanceof Boolean) {
            Boolean value = preferences.getBoolean(key, (Boolean) defaultValue);
            AppMethodBeat.o(35418);
            return (T) value;
        } else if (defaultValue instanceof Float) {
            Float value = preferences.getFloat(key, (Float) defaultValue);
            AppMethodBeat.o(35418);
            return (T) value;
        } else if (defaultValue instanceof Long) {
            Long value = preferences.getLong(key, (Long) defaultValue);
            AppMethodBeat.o(35418);
            return (T) value;
        }
        AppMethodBeat.o(35418);
        return null;
    }

    public void remove(String key) {
        AppMethodBeat.i(35419);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        }
        AppMethodBeat.o(35419);
    }

    public void clear() {
        AppMethodBeat.i(35420);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
        AppMethodBeat.o(35420);
    }
}
