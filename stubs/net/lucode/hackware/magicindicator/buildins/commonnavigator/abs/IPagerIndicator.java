// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): the indicator under the tab titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** onPageSelected */
    void a(int position);

    /** onPageScrollStateChanged */
    void b(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
