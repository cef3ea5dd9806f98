package com.ixrovio.baselive.im.msg

/**
 * 通知界面重新构建活动部件 (11427); the type alone carries the news.
 */
class RefreshPartsMessage : AbsCRoomMessage(11427) {

    override fun needFilter() = true
}
