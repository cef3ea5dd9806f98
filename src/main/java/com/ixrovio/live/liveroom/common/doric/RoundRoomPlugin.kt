/*
 * Opens the mic order pages from a Doric script by building an ARouter route and passing along the
 * script's liveRoomId.
 */
package com.ixrovio.live.liveroom.common.doric

import com.alibaba.android.arouter.launcher.ARouter
import com.github.pengfeizhou.jscore.JSObject
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "RoundRoom")
class RoundRoomPlugin(doricContext: DoricContext) : DoricJavaPlugin(doricContext) {
    /**
     * 跳转麦位核对页
     */
    @DoricMethod(name = "editMicOrder")
    fun editMicOrder(argument: JSObject) {
        // The id is forwarded as a string extra under the same key. The two methods differ only in
        // the route path, edit versus add.
        val liveRoomId = argument.getProperty("liveRoomId").u().a()
        ARouter.getInstance().build("/live/sequence/edit")
            .withString("liveRoomId", liveRoomId)
            .navigation()
    }

    /**
     * 跳转添加麦位页
     */
    @DoricMethod(name = "addMicOrder")
    fun addMicOrder(argument: JSObject) {
        val liveRoomId = argument.getProperty("liveRoomId").u().a()
        // Uses the same extra key as editMicOrder, so both target pages read liveRoomId the same
        // way.
        ARouter.getInstance().build("/live/sequence/add")
            .withString("liveRoomId", liveRoomId)
            .navigation()
    }
}
