/*
 * Lets a preview fragment report photo taps to its host.
 */
package com.velvatra.android.luxalbum.ui.preview;

/**
 * Fragment与Activity通信，监听Fragment事件的回调
 */
public interface OnFragmentInteractionListener {
    void onPreviewTap();
}
