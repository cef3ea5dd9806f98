// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab title told about paging.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** onEnter */
    void a(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** onLeave */
    void b(int index, int totalCount, float leavePercent, boolean leftToRight);
}
