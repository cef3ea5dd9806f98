// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): a JS object, its properties by name.
package com.github.pengfeizhou.jscore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSObject extends JSValue {
    private final Map<String, JSValue> properties = new LinkedHashMap<>();

    @Override public JSType b() { return JSType.Object; }
    @Override public Object k() { return properties; }

    /** the properties by name */
    public Map<String, JSValue> a() { return properties; }

    /** a property; JSNull when absent */
    public JSValue a(String name) {
        JSValue value = properties.get(name);
        return value == null ? new JSNull() : value;
    }

    public JSValue getProperty(String name) { return a(name); }

    public Set<String> c() { return properties.keySet(); }

    public void put(String name, JSValue value) { properties.put(name, value); }

    @Override
    public String toString() {
        return JSDecoder.toJson(this).toString();
    }
}
