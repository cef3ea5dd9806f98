package com.elralix.ui.widget.viewpager;

/**
 * 监听 ViewPagerLayoutManager 的变化，初始化完成、选中、释放等回调
 */
public interface OnViewPagerListener {

    /**
     * 当页面初始化完成时调用的方法
     */
    void onInitComplete();

    /**
     * 当页面被选中时调用的方法
     * @param position 页面的位置
     * @param isBottom 是否是最后一页
     */
    void onPageSelected(int position, boolean isBottom);

    /**
     * 当页面被释放时调用的方法
     * @param isNext 是否是滑向下一页
     * @param position 页面的位置
     */
    void onPageRelease(boolean isNext, int position);
}
