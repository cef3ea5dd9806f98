package com.ixrovio.live.player

/**
 * 小窗关闭回调；isExitRoom 为 true 表示同时退出了直播间
 */
interface OnFloatWindowCloseListener {
    fun onFloatWindowClose(isExitRoom: Boolean)
}
