// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): turns pager callbacks into enter/leave
// and select/deselect calls on the titles' listener.
package net.lucode.hackware.magicindicator;

public class NavigatorHelper {
    private OnNavigatorScrollListener listener;
    private int totalCount;
    private int currentIndex;
    private float lastPositionOffsetSum;

    public interface OnNavigatorScrollListener {
        /** onSelected */
        void a(int index, int totalCount);

        /** onEnter */
        void a(int index, int totalCount, float enterPercent, boolean leftToRight);

        /** onDeselected */
        void b(int index, int totalCount);

        /** onLeave */
        void b(int index, int totalCount, float leavePercent, boolean leftToRight);
    }

    /** setNavigatorScrollListener */
    public void a(OnNavigatorScrollListener listener) {
        this.listener = listener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** onPageScrolled */
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        float sum = position + positionOffset;
        boolean leftToRight = sum >= lastPositionOffsetSum;
        // Only the two neighbouring titles get enter and leave calls, and scroll state is ignored;
        // the library also tracks scroll state and can skim over the titles between.
        if (listener != null && positionOffset > 0) {
            if (leftToRight) {
                listener.b(position, totalCount, positionOffset, true);
                listener.a(position + 1, totalCount, positionOffset, true);
            } else {
                listener.b(position + 1, totalCount, 1 - positionOffset, false);
                listener.a(position, totalCount, 1 - positionOffset, false);
            }
        }
        lastPositionOffsetSum = sum;
    }

    /** onPageSelected */
    public void a(int position) {
        if (listener != null && position != currentIndex) {
            listener.b(currentIndex, totalCount);
            listener.a(position, totalCount);
        }
        currentIndex = position;
    }

    /** onPageScrollStateChanged */
    public void b(int state) {
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
