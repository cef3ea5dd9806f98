/*
 * Turns Doric script calls about the strawberry game into live bus events, so the native layer can
 * show the guide, the apply list or the fee dialog. No method here returns anything to the script,
 * and each call posts at most one event.
 */
package com.ixrovio.live.liveroom.common.doric

import com.github.pengfeizhou.jscore.JSObject
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "strawberry")
class StrawberryPlugin(context: DoricContext) : DoricJavaPlugin(context) {
    /**
     * 通知框架层显示揪草莓玩法简介
     */
    @DoricMethod(name = "showStrawberryGuide")
    fun showStrawberryGuide() {
        // Events are posted straight away without checking the room state, so any such checks
        // belong to the handler.
        LiveHelper.postEvent(LiveEvent.StrawberryGuideEvent)
    }

    /**
     * 通知框架层显示申请揪草莓主播列表
     */
    @DoricMethod(name = "showStrawberryApplyList")
    fun showStrawberryApplyList() {
        LiveHelper.postEvent(LiveEvent.StrawberryApplyListEvent)
    }

    /**
     * 通知框架层显示修改费用弹框
     */
    @DoricMethod(name = "showEditApplyFee")
    fun showEditApplyFee() {
        LiveHelper.postEvent(LiveEvent.StrawberryPanelEvent(2))
    }

    /**
     * 关闭修改费用弹框
     */
    @DoricMethod(name = "dismissEditApplyFee")
    fun dismissEditApplyFee(argument: JSObject) {
        val fee = argument.getProperty("fee").toString()
        // The fee is sent as the property's text form without parsing or checks. Any conversion or
        // validation is left to whoever handles StrawberryFeeEvent.
        LiveHelper.postEvent(LiveEvent.StrawberryFeeEvent(fee))
    }

    @DoricMethod(name = "startStrawberryGame")
    fun startStrawberryGame() {
    }
}
