// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): a JS string.
package com.github.pengfeizhou.jscore;

public class JSString extends JSValue {
    private final String value;

    public JSString(String value) { this.value = value; }

    @Override public JSType b() { return JSType.String; }
    @Override public Object k() { return value; }
    public String a() { return value; }
}
