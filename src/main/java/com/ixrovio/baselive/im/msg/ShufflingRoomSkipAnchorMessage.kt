package com.ixrovio.baselive.im.msg

/**
 * 主播长时间未准备, 被自动移出麦序 (10210); the type alone carries the news.
 */
class ShufflingRoomSkipAnchorMessage : AbsCRoomMessage(10210) {

    override fun needFilter() = true
}
