package com.ixrovio.album.util;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change listener for callers that only follow the selected page.
 */
public interface CustomViewPageChange extends ViewPager.OnPageChangeListener {

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    default void onPageScrollStateChanged(int state) {
    }
}
