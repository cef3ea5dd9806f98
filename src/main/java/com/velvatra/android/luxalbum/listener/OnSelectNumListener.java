package com.velvatra.android.luxalbum.listener;

/**
 * LuxAlbum 改变监听器
 */
public interface OnSelectNumListener {

    /**
     * 选中数量发生变化
     * @param selectNum 选中数量
     */
    void onSelectNumChanged(int selectNum);
}
