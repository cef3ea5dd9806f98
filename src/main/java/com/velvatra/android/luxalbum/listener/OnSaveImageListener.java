package com.velvatra.android.luxalbum.listener;

import android.net.Uri;

/**
 * 文件保存监听
 */
public interface OnSaveImageListener {

    /**
     * 保存成功
     */
    void onSaveSuccess(Uri uri);

    /**
     * 保存失败
     */
    void onSaveFailure(Exception throwable);

}
