/*
 * Relays flappyboke game signals from scripts to LiveHelper's event bus. Three countdown calls and
 * the sponsor-list call post fixed events with no payload. helpResult is the only method that
 * reads the script argument, and it carries that value inside FBHelpResult. Nothing is returned to
 * the script and no state is kept.
 */
package com.ixrovio.live.liveroom.common.doric

import com.github.pengfeizhou.jscore.JSObject
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "flappyboke")
class FlappybokePlugin(doricContext: DoricContext) : DoricJavaPlugin(doricContext) {


    /**
     * 挑战失败倒计时
     */
    @DoricMethod(name = "challengeFailureCountDown")
    fun challengeFailure() {
        LiveHelper.postEvent(LiveEvent.FBHelpGameFailureCountDown)
    }

    /**
     * 助攻成功倒计时
     */
    @DoricMethod(name = "helpSucCountDown")
    fun helpSucCountDown() {
        LiveHelper.postEvent(LiveEvent.FBHelpSucCountDown)
    }

    /**
     * 助攻失败倒计时
     */
    @DoricMethod(name = "helpFailureCountDown")
    fun helpFailureCountDown() {
        LiveHelper.postEvent(LiveEvent.FBHelpFailureCountDown)
    }

    /**
     * 助攻结果
     */
    @DoricMethod(name = "helpResult")
    fun helpResult(argument: JSObject) {
        // The "result" property is converted the same way as isFollow in CommonPlugin.follow, then
        // wrapped in FBHelpResult.
        LiveHelper.postEvent(LiveEvent.FBHelpResult(argument.getProperty("result").t().a()))
    }

    /**
     * As with showSponsorList on WhiteBoard, the script name differs from the posted
     * FBCleanIncreasePeople event.
     */
    @DoricMethod(name = "openSponsorList")
    fun openSponsorList() {
         LiveHelper.postEvent(LiveEvent.FBCleanIncreasePeople)
    }
}
