/*
 * Callbacks for four game messages: apply, apply cancel, start and end. Every parameter is
 * nullable, so implementations must handle a null message.
 */
package com.ixrovio.live.liveroom.common

import com.ixrovio.baselive.im.msg.GameApplyCancelMessage
import com.ixrovio.baselive.im.msg.GameApplyMessage
import com.ixrovio.baselive.im.msg.GameEndMessage
import com.ixrovio.baselive.im.msg.GameStartMessage

interface GameObserver {
    fun onGameApply(applyMessage: GameApplyMessage?)
    fun onGameStart(startMessage: GameStartMessage?)
    fun onGameEnd(endMessage: GameEndMessage?)
    fun onGameApplyCancel(applyCancelMessage: GameApplyCancelMessage?)
}
