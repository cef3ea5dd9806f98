// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): where a tab title sits.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    /** left */
    public int a;
    public int mTop;
    public int mRight;
    public int mBottom;

    /** width */
    public int a() {
        return mRight - a;
    }
}
