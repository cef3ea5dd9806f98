package com.ixrovio.live.liveroom.common.event

/**
 * 直播间拉流切换事件（流 id 变化时发出）
 */
class LiveSwitchEvent
