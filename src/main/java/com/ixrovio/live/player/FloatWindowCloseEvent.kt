package com.ixrovio.live.player

/**
 * 悬浮窗关闭事件
 */
class FloatWindowCloseEvent(var exitRoom: Boolean)
