/*
 * Constants telling a preview screen which page opened it.
 */
package com.velvatra.android.luxalbum.ui.preview;

/**
 * 记录当前预览页面的来源
 */
public class PreViewSourcePage {

    public static final int SOURCE_ALBUM = 1001;  //相册页面
    public static final int SOURCE_PREVIEW = 1002; // 预览页面

}
