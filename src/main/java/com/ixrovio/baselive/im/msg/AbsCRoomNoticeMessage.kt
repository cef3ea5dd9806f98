/*
 * Base for live-room messages that may pop up a notice built by buildNotice, shown unless
 * needNotice is overridden.
 */
package com.ixrovio.baselive.im.msg

/**
 * @description <p>直播间全局消息</p>
 **/
abstract class AbsCRoomNoticeMessage(msgType: Int) : AbsCRoomSpecialMessage(msgType) {

    // 是否需要通知用户, 默认全部弹出用户, 子类可按需实现
    open fun needNotice(): Boolean {
        return true
    }

    abstract fun buildNotice(): LiveRoomNotification
}
