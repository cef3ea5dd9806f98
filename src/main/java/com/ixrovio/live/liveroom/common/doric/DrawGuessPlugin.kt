/*
 * Relays three whiteboard actions from scripts, under the bridge name WhiteBoard, to LiveHelper;
 * each posts a fixed LiveEvent with no payload, returns nothing and keeps no state.
 */
package com.ixrovio.live.liveroom.common.doric

import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "WhiteBoard")
class DrawGuessPlugin(doricContext: DoricContext) : DoricJavaPlugin(doricContext) {

    /**
     * 开始白板
     */
    @DoricMethod(name = "startGameAction")
    fun startGameAction() {
        LiveHelper.postEvent(LiveEvent.DoodleStart)
    }

    @DoricMethod(name = "payAndStartGameAction")
    fun payAndStartGameAction() {
        LiveHelper.postEvent(LiveEvent.DoodleSpendStart)
    }

    /**
     * The script name and the posted event differ, so trace the listener of
     * DoodleCleanIncreasePeople when changing this call.
     */
    @DoricMethod(name = "showSponsorList")
    fun showSponsorList() {
        LiveHelper.postEvent(LiveEvent.DoodleCleanIncreasePeople)
    }
}
