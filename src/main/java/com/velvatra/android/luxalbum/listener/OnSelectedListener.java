package com.velvatra.android.luxalbum.listener;

import android.net.Uri;

import java.util.List;

/**
 * LuxAlbum 选中监听器
 */
public interface OnSelectedListener {

    /**
     * 返回选中的 uri 列表与 path 列表
     */
    void onSelected(java.util.List<Uri> uriList, List<String> pathList);
}
