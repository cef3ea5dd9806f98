// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): a JS string.
package com.github.pengfeizhou.jscore;

public class JSString extends JSValue {
    private final String value;

    public JSString(String value) { this.value = value; }

    @Override public JSType b() { return JSType.String; }
    @Override public Object k() { return value; }
    public String a() { return value; }
    /** the text, as the engine's JS string reads (DoricBadgeManager takes its tagId so) */
    @Override public String toString() { return value; }
}
