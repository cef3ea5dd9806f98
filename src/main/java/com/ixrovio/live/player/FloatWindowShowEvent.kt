package com.ixrovio.live.player

/**
 * 开播小窗显示事件
 */
class FloatWindowShowEvent
