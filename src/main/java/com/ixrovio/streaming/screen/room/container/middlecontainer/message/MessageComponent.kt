/*
 * Base type for message panels; MiddleContainer hands each of them the same batch through
 * onMessageComing.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.im.msg.CRoomMessage

/**
 * 普通消息列表
 */
abstract class MessageComponent : BaseComponent() {

    abstract fun onMessageComing(messages: List<CRoomMessage>)
}
