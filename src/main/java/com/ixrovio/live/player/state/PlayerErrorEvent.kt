package com.ixrovio.live.player.state

/**
 * 播放错误弹窗事件
 */
class PlayerErrorEvent(val show: Boolean)
