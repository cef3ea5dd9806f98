// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): the title position for an index, made
// up past either end by stepping one title width.
package net.lucode.hackware.magicindicator;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class FragmentContainerHelper {
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index <= positionDataList.size() - 1) {
            return positionDataList.get(index);
        }
        PositionData result = new PositionData();
        PositionData reference;
        int offset;
        if (index < 0) {
            reference = positionDataList.get(0);
            offset = index;
        } else {
            reference = positionDataList.get(positionDataList.size() - 1);
            offset = index - positionDataList.size() + 1;
        }
        result.a = reference.a + offset * reference.a();
        result.mRight = reference.mRight + offset * reference.a();
        result.mTop = reference.mTop;
        result.mBottom = reference.mBottom;
        return result;
    }
}
