// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): a JS array.
package com.github.pengfeizhou.jscore;

public class JSArray extends JSValue {
    private final JSValue[] values;
    public final int length;

    public JSArray(JSValue[] values) {
        this.values = values;
        this.length = values.length;
    }

    @Override public JSType b() { return JSType.Array; }
    @Override public Object k() { return values; }
    public int a() { return values.length; }
    public JSValue a(int index) { return values[index]; }
    public JSValue[] d() { return values; }

    /** the elements as strings */
    public String[] e() {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = values[i].toString();
        }
        return strings;
    }

    @Override
    public String toString() {
        return JSDecoder.toJson(this).toString();
    }
}
