package com.ixrovio.live.liveroom.common.event

/**
 * 直播间连麦状态变化事件
 */
class LiveLinkEvent
