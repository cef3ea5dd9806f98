/*
 * Callbacks for risk game messages covering apply, apply cancel, start, dice and end, each taking
 * a nullable message.
 */
package com.ixrovio.live.liveroom.common

import com.ixrovio.baselive.im.msg.RiskGameApplyCancelMessage
import com.ixrovio.baselive.im.msg.RiskGameApplyMessage
import com.ixrovio.baselive.im.msg.RiskGameDiceMessage
import com.ixrovio.baselive.im.msg.RiskGameEndMessage
import com.ixrovio.baselive.im.msg.RiskGameStartMessage
import org.json.JSONException

interface RiskGameObserver {
    fun onApply(applyMessage: RiskGameApplyMessage?)
    fun onGameStart(startMessage: RiskGameStartMessage?)

    /**
     * Because of the Throws annotation, Java callers must catch or declare JSONException, while
     * Kotlin callers are unaffected.
     */
    @Throws(JSONException::class)
    fun onGameDice(diceMessage: RiskGameDiceMessage?)
    fun onGameEnd(endMessage: RiskGameEndMessage?)
    fun onApplyCancel(applyCancelMessage: RiskGameApplyCancelMessage?)
}
