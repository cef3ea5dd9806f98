/*
 * Lifecycle contract every render plugin implements; TAG is their shared log tag.
 */
package com.ixrovio.beauty.plugin;

import android.content.Context;

/**
 * 渲染插件的基础接口
 */
public interface BaseRenderPlugin {

    String TAG = "STRenderer";

    /**
     * 初始化
     */
    void init(Context context);


    /**
     * 释放插件资源
     */
    void release();
}
