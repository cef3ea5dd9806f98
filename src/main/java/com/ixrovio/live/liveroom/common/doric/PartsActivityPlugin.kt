/*
 * Lets a Doric script drive the treasure chest. A click either shows a toast or posts
 * TreasureBoxEvent(1), and claiming the prize posts TreasureBoxEvent(2) on the live bus.
 */
package com.ixrovio.live.liveroom.common.doric

import com.github.pengfeizhou.jscore.JSObject
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.mivomex.common.toastview.ToastUtil
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "liveChest")
class PartsActivityPlugin(context: DoricContext) : DoricJavaPlugin(context) {
    /**
     * 是否开启倒计时，是否可点击
     */
    @DoricMethod(name = "clickTreasureBox")
    fun clickTreasureBox(argument: JSObject) {
        // The flag arrives as text. toBoolean is true only for "true" in any letter case, so any
        // other value lets the click through.
        val isCountDown = argument.getProperty("isCountDown").toString()
        if (isCountDown.toBoolean()) {
            // While counting down, only the script's message is toasted, and the early return
            // stops the event from being posted.
            ToastUtil.showToast(argument.getProperty("showToastMsg").toString())
            return
        }
        LiveHelper.postEvent(LiveEvent.TreasureBoxEvent(1))
    }

    /**
     * 点击领取宝箱奖励
     */
    @DoricMethod(name = "clickReceiveTreasureBoxPrize")
    fun clickReceiveTreasureBoxPrize() {
        LiveHelper.postEvent(LiveEvent.TreasureBoxEvent(2))
    }
}
