// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): a JS boolean.
package com.github.pengfeizhou.jscore;

public class JSBoolean extends JSValue {
    private final boolean value;

    public JSBoolean(boolean value) { this.value = value; }

    @Override public JSType b() { return JSType.Boolean; }
    @Override public Object k() { return value; }
    public Boolean a() { return value; }
}
