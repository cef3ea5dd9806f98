// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): JS null/undefined.
package com.github.pengfeizhou.jscore;

public class JSNull extends JSValue {
    @Override public JSType b() { return JSType.Null; }
    @Override public Object k() { return null; }
}
