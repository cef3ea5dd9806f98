package com.elralix.ui.widget.banner.listener;

/**
 * Click on a banner page; the position is the data index of the page.
 */
public interface OnBannerListener {
    void onBannerClick(int position);
}
