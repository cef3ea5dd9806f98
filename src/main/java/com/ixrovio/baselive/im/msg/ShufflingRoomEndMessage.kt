package com.ixrovio.baselive.im.msg

/**
 * 轮转直播间结束 (11479); the type alone carries the news.
 */
class ShufflingRoomEndMessage : AbsCRoomMessage(11479) {

    override fun needFilter() = true
}
