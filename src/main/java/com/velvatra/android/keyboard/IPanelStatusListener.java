package com.velvatra.android.keyboard;

/**
 * What a page's panel hears from the keyboard listener: the keyboard's height, whether it shows,
 * and the height the panel has now.
 */
public interface IPanelStatusListener {

    void refreshHeight(int height);

    void onKeyboardShowing(boolean isShowing);

    int getHeight();
}
