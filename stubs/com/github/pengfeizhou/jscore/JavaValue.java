// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): a value handed from Java to JS.
package com.github.pengfeizhou.jscore;

import org.json.JSONArray;
import org.json.JSONObject;

public class JavaValue {
    private final Object value;

    public JavaValue() { this.value = null; }
    public JavaValue(boolean value) { this.value = value; }
    public JavaValue(int value) { this.value = (double) value; }
    public JavaValue(long value) { this.value = (double) value; }
    public JavaValue(float value) { this.value = (double) value; }
    public JavaValue(double value) { this.value = value; }
    public JavaValue(String value) { this.value = value; }
    public JavaValue(JSONObject value) { this.value = value; }
    public JavaValue(JSONArray value) { this.value = value; }

    /** the value as JS would read it */
    public JSValue toJSValue() {
        return JSDecoder.decode(value);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
