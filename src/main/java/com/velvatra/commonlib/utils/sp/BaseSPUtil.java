/*
 * Base for typed key-value stores over one SharedPreferences file whose name the subclass
 * supplies. put picks the storage type from the value's runtime class, and get picks the read type
 * from the default's class. A value must therefore be read back with a default of the same type it
 * was written with.
 */
package com.velvatra.commonlib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class BaseSPUtil {
    private SharedPreferences prefs;

    public BaseSPUtil(Context context, String name) {
        // Mode 0 is Context.MODE_PRIVATE; the file is opened through the application context
        // whichever context is passed.
        prefs = context.getApplicationContext().getSharedPreferences(name, 0);
    }

    public <T> void put(String key, T data) {
        if (prefs == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            // Any other type is saved as its toString text, so get can only read it back with a
            // String default. A null value fails every instanceof check and reaches this call.
            editor.putString(key, data.toString());
        }

        // apply updates the in-memory map at once and writes to disk in the background, returning
        // no result.
        editor.apply();
    }

    public <T> T get(String key, T defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        // A null default, or one of any other type, falls through to return null.
        if (defaultValue instanceof String) {
            return (T) prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(prefs.getFloat(key, (Float) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
        }

        return null;
    }

    public void remove(String key) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public void clear() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }
    }
}
