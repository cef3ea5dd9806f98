/*
 * Turns one input of type T into room messages to inject.
 */
package com.ixrovio.baselive.localangle

import com.ixrovio.baselive.im.msg.AbsCRoomMessage

abstract class BaseLocalAngleMsgParser<T> {
    abstract fun parse(t: T): List<AbsCRoomMessage>
}
