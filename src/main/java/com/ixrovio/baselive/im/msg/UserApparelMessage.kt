package com.ixrovio.baselive.im.msg

/**
 * 用户装扮更新, the room refetches its users' info (10223); the type alone carries the news.
 */
class UserApparelMessage : AbsCRoomMessage(10223) {

    override fun needFilter() = true
}
