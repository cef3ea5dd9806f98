package com.bx.soraka.lib.listeners;

/**
 * 前后台切换监听接口
 */
public interface IAppForeground {
    /**
     * 生命周期监听
     * @param isForeground true：前台、false：后台
     */
    void onForegroundChanged(boolean isForeground);
}
