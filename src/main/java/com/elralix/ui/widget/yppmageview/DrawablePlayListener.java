package com.elralix.ui.widget.yppmageview;

import android.graphics.drawable.Drawable;

/**
 * 动画 drawable 播放状态的回调
 */
public abstract class DrawablePlayListener {

    /**
     * 开始播放动画gif
     */
    public void onStart(Drawable drawable) {

    }

    /**
     * 停止播放动画gif
     */
    public void onStop(Drawable drawable) {

    }

}
