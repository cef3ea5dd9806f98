/*
 * Keeps values in one private SharedPreferences file. String, Integer, Boolean, Float and Long go
 * to the matching typed setter, and any other object is stored as a JSON string through JsonUtil.
 * Reads pick the typed getter from the runtime type of the default value, so the default must have
 * the stored value's type; objects stored as JSON come back through getObject with a target class.
 * Writes use apply, so the in-memory values change at once while the disk write is queued.
 */
package com.velvatra.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.base.JsonUtil;

/**
 * <p>
 * 持久存储帮助类
 */
public class SPCacheUtil {

    private SharedPreferences prefs;

    public SPCacheUtil(Context context, String SP_NAME) {
        AppMethodBeat.i(4066);
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        AppMethodBeat.o(4066);
    }

    public <T> void put(String key, T t) {
        AppMethodBeat.i(4068);
        // A null or empty key, or missing prefs, turns the write into a no-op.
        if (prefs == null || TextUtils.isEmpty(key)) {
            AppMethodBeat.o(4068);
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Order matters only for the listed boxed types; anything else, e.g. put("k", 1.5d) with a
        // Double, is stored as a JSON string and must be read back with getObject, not get.
        if (t instanceof String) {
            editor.putString(key, (String) t);
        } else if (t instanceof Integer) {
            editor.putInt(key, (Integer) t);
        } else if (t instanceof Boolean) {
            editor.putBoolean(key, (Boolean) t);
        } else if (t instanceof Float) {
            editor.putFloat(key, (Float) t);
        } else if (t instanceof Long) {
            editor.putLong(key, (Long) t);
        } else {
            editor.putString(key, JsonUtil.toJson(t));
        }
        editor.apply();
        AppMethodBeat.o(4068);
    }


    public <T> T get(String key, T defaultValue) {
        AppMethodBeat.i(4070);
        if (prefs == null || TextUtils.isEmpty(key)) {
            AppMethodBeat.o(4070);
            return defaultValue;
        }
        // The stored value is chosen by the default's type: get("n", 0) reads through getInt,
        // while a null default or an unlisted type such as Double matches no branch and yields
        // null. If the key was written with a different type, SharedPreferences throws
        // ClassCastException.
        if (defaultValue instanceof String) {
            String result = prefs.getString(key, (String) defaultValue);
            AppMethodBeat.o(4070);
            return (T) result;
        } else if (defaultValue instanceof Integer) {
            Integer result = prefs.getInt(key, (Integer) defaultValue);
            AppMethodBeat.o(4070);
            return (T) result;
        } else if (defaultValue instanceof Boolean) {
            Boolean result = prefs.getBoolean(key, (Boolean) defaultValue);
            AppMethodBeat.o(4070);
            return (T) result;
        } else if (defaultValue instanceof Float) {
            Float result = prefs.getFloat(key, (Float) defaultValue);
            AppMethodBeat.o(4070);
            return (T) result;
        } else if (defaultValue instanceof Long) {
            Long result = prefs.getLong(key, (Long) defaultValue);
            AppMethodBeat.o(4070);
            return (T) result;
        }

        AppMethodBeat.o(4070);
        return null;
    }

    public <T> T getObject(String key, Class<T> clz) {
        AppMethodBeat.i(4073);
        if (prefs == null || TextUtils.isEmpty(key)) {
            AppMethodBeat.o(4073);
            return null;
        }
        // A missing key is not checked here; the getString fallback is passed straight to
        // JsonUtil.fromJson, so how that method handles it decides the result.
        String jsonString = prefs.getString(key, "");
        T t = JsonUtil.fromJson(jsonString, clz);
        AppMethodBeat.o(4073);
        return t;
    }

    /**
     * Unlike put and get, the key is not checked for emptiness here.
     */
    public void remove(String key) {
        AppMethodBeat.i(4074);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
        AppMethodBeat.o(4074);
    }

    /**
     * Wipes every key in this named file, including keys written through any other helper or
     * service opened on the same name.
     */
    public void clear() {
        AppMethodBeat.i(4076);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }
        AppMethodBeat.o(4076);
    }
}
