// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): a value handed from JS to Java.
// Member names are those the code calls: b() type, k() value, l()..q() type tests, s()..w() casts.
package com.github.pengfeizhou.jscore;

public abstract class JSValue {
    public enum JSType { Null, Number, Boolean, String, Object, Array }

    public abstract JSType b();

    /** the plain Java value (Double, Boolean, String, Map, JSValue[] or null) */
    public abstract Object k();

    public boolean l() { return b() == JSType.Null; }
    public boolean m() { return b() == JSType.Number; }
    public boolean n() { return b() == JSType.Boolean; }
    public boolean o() { return b() == JSType.String; }
    public boolean p() { return b() == JSType.Object; }
    public boolean q() { return b() == JSType.Array; }

    public JSNumber s() { return (JSNumber) cast(JSNumber.class); }
    public JSBoolean t() { return (JSBoolean) cast(JSBoolean.class); }
    public JSString u() { return (JSString) cast(JSString.class); }
    public JSObject v() { return (JSObject) cast(JSObject.class); }
    public JSArray w() { return (JSArray) cast(JSArray.class); }

    private JSValue cast(Class<? extends JSValue> type) {
        if (!type.isInstance(this)) {
            throw new ClassCastException(b() + " is not " + type.getSimpleName());
        }
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(k());
    }
}
