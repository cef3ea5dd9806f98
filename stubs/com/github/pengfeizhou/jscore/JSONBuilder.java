// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): builds a JSONObject to hand to JS.
package com.github.pengfeizhou.jscore;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBuilder {
    private final JSONObject json = new JSONObject();

    public JSONBuilder put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JSONBuilder a(String name, Object value) { return put(name, value); }

    public JSONObject toJSONObject() { return json; }

    public JSONObject a() { return json; }

    public JavaValue b() { return new JavaValue(json); }
}
