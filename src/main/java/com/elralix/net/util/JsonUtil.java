/*
 * Wraps Gson and org.json so that JSON conversion never throws to the caller. Serialising gives an
 * empty string on null input or failure, and both fromJson variants give null on failure. getValue
 * falls back to the given default, and getJsonObject falls back to an empty JSONObject. The
 * Class-based fromJson delegates to fromJsonQuietly, and each method builds its own Gson instance,
 * so no state is shared between calls.
 */
package com.elralix.net.util;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    //把一个Java对象转成Json字符串
    public static <T> String toJson(T object) {
        AppMethodBeat.i(1778);
        // Null input yields an empty string, not the text "null".
        if (object == null) {
            AppMethodBeat.o(1778);
            return "";
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String stringify = "";
        try {
            stringify = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(1778);
            return "";
        }
        AppMethodBeat.o(1778);
        return stringify;
    }

    //根据目标类型，直接把json字符串转成一个Java对象
    public static <T> T fromJson(String json, Class<T> clz) {
        AppMethodBeat.i(1779);
        T t = fromJsonQuietly(json, clz);
        AppMethodBeat.o(1779);
        return t;
    }

    /**
     * 根据TypeToken把json字符串转成一个Java对象，解析失败时返回null
     */
    public static <T> T fromJson(String json, TypeToken<T> type) {
        AppMethodBeat.i(1781);
        Gson gson = new GsonBuilder().create();
        T t = null;
        try {
            // The TypeToken keeps generic arguments, so TypeToken<List<Item>> yields a list of
            // Item rather than a list of maps.
            t = gson.fromJson(json, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(1781);
            return null;
        }
        AppMethodBeat.o(1781);
        return t;
    }

    //根据key取出json字符串中对应字段的值，字符串中不存在key或解析失败的时候，返回默认值
    public static <T> T getValue(String json, String key, T def) {
        AppMethodBeat.i(1782);
        try {
            // Invalid JSON throws JSONException and returns def; a present key returns its stored
            // value even when that value is JSON null.
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(key)) {
                // The cast is unchecked, so T must match the type org.json stored for the key,
                // such as Integer, String or JSONObject.
                T value = (T) jsonObject.get(key);
                AppMethodBeat.o(1782);
                return value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppMethodBeat.o(1782);
            return def;
        }
        AppMethodBeat.o(1782);
        return def;
    }

    private static <T> T fromJsonQuietly(String json, Class<T> clz) {
        AppMethodBeat.i(1783);
        Gson gson = new GsonBuilder().create();
        try {
            // Gson returns null for null input; any parse exception is printed and also turned
            // into null.
            T t = gson.fromJson(json, clz);
            AppMethodBeat.o(1783);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(1783);
            return null;
        }
    }

    public static JSONObject getJsonObject(String origin) {
        AppMethodBeat.i(1784);
        try {
            JSONObject jsonBody = new JSONObject(origin);
            AppMethodBeat.o(1784);
            return jsonBody;
        } catch (Exception e2) {
            // Any failure, including unparsable text, gives an empty object, so callers can use
            // opt methods without a null check.
            JSONObject jsonObject = new JSONObject();
            AppMethodBeat.o(1784);
            return jsonObject;
        }
    }
}
