package com.ixrovio.baselive.im.msg

/**
 * 主播被管理员移出麦序 (10212); the type alone carries the news.
 */
class ShufflingRoomRemoveAnchorMessage : AbsCRoomMessage(10212) {

    override fun needFilter() = true
}
