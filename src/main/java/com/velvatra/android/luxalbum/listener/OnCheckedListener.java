/*
 * Callback that reports a new checked state as a boolean.
 */
package com.velvatra.android.luxalbum.listener;

/**
 * LuxAlbum 检查监听器
 */
public interface OnCheckedListener {

    void onCheckedChanged(boolean isChecked);
}
