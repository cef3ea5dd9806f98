// Stand-in for Doric's JS value bridge (com.github.pengfeizhou.jscore, not served): a JS number.
package com.github.pengfeizhou.jscore;

public class JSNumber extends JSValue {
    private final double value;

    public JSNumber(double value) { this.value = value; }

    @Override public JSType b() { return JSType.Number; }
    @Override public Object k() { return value; }
    public Double a() { return value; }
    public int c() { return (int) value; }
    public float d() { return (float) value; }
    public long e() { return (long) value; }
    public double f() { return value; }
}
