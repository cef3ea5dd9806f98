package com.velvatra.android.keyboard;

/** Optional second listener of the keyboard: panel height changes and keyboard show/hide. */
public interface IKeyboardListener {

    void onPanelHeightChanged(int height);

    void onKeyboardShowingChanged(boolean isShowing);
}
