package com.ixrovio.live.liveroom.common.event

/**
 * 直播间关闭事件
 * @param type    关闭类型
 * @param message 服务端下发的关闭原因
 */
class LiveCloseEvent(val type: Int, val message: String? = null)
