/*
 * Base class for the components MiddleContainer feeds each room-message batch through
 * onMessageComing.
 */
package com.ixrovio.streaming.room.container.middlecontainer.message

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.im.msg.CRoomMessage

abstract class MessageComponent : BaseComponent() {

    abstract fun onMessageComing(messages: List<CRoomMessage>)

}
