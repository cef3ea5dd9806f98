package com.ixrovio.live.liveroom.common.event

/**
 * 直播间切换房间事件
 */
class LiveTurnEvent
