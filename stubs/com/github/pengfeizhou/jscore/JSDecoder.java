// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): decodes a JSON value coming from JS into JSValues.
package com.github.pengfeizhou.jscore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;
import java.util.Map;

/**
 * The JSDecoder in Doric's jscore library reads its own binary encoding from a byte array. This
 * stub instead takes JSON text, an org.json JSONObject or JSONArray, or a plain value, and turns
 * it into JSValues.
 */
public class JSDecoder {
    private final Object raw;

    /** raw: a JSON text, a JSONObject/JSONArray, or a plain value */
    public JSDecoder(Object raw) {
        this.raw = raw;
    }

    public JSValue decode() {
        Object value = raw;
        if (value instanceof String) {
            try {
                value = new JSONTokener((String) value).nextValue();
            } catch (JSONException e) {
                // not JSON: a plain string
            }
        }
        return decode(value);
    }

    public static JSValue decode(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return new JSNull();
        }
        if (value instanceof JSValue) {
            return (JSValue) value;
        }
        if (value instanceof Boolean) {
            return new JSBoolean((Boolean) value);
        }
        if (value instanceof Number) {
            return new JSNumber(((Number) value).doubleValue());
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            JSObject object = new JSObject();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                object.put(key, decode(json.opt(key)));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            JSValue[] values = new JSValue[json.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = decode(json.opt(i));
            }
            return new JSArray(values);
        }
        return new JSString(value.toString());
    }

    /** the JSON form of a JSValue */
    static Object toJson(JSValue value) {
        try {
            if (value instanceof JSObject) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, JSValue> entry : ((JSObject) value).a().entrySet()) {
                    json.put(entry.getKey(), toJson(entry.getValue()));
                }
                return json;
            }
            if (value instanceof JSArray) {
                JSONArray json = new JSONArray();
                for (JSValue element : ((JSArray) value).d()) {
                    json.put(toJson(element));
                }
                return json;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Object plain = value.k();
        return plain == null ? JSONObject.NULL : plain;
    }
}
