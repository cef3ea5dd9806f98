/*
 * Callbacks for five Strawberry game messages: apply, apply cancel, prepare, start and end. Each
 * receives its own nullable message type, so an implementation must handle a null argument in
 * every callback.
 */
package com.ixrovio.live.liveroom.common

import com.ixrovio.baselive.im.msg.StrawberryApplyCancelMessage
import com.ixrovio.baselive.im.msg.StrawberryApplyMessage
import com.ixrovio.baselive.im.msg.StrawberryEndMessage
import com.ixrovio.baselive.im.msg.StrawberryPrepareMessage
import com.ixrovio.baselive.im.msg.StrawberryStartMessage

interface StrawberryObserver {
    fun onApply(applyMessage: StrawberryApplyMessage?)
    fun onGamePrepare(prepareMessage: StrawberryPrepareMessage?)
    fun onGameStart(startMessage: StrawberryStartMessage?)
    fun onGameEnd(endMessage: StrawberryEndMessage?)
    fun onApplyCancel(applyCancelMessage: StrawberryApplyCancelMessage?)
}
