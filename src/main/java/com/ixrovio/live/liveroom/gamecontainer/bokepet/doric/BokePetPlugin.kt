/*
 * Exposes a Doric bridge method that turns a script's hint request into a live-bus event: the
 * call's type and content go into a map, which is serialized to JSON and posted for listeners.
 */
package com.ixrovio.live.liveroom.gamecontainer.bokepet.doric

import com.github.pengfeizhou.jscore.JSObject
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.velvatra.util.base.JsonUtil
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "BokePetBridges")
class BokePetPlugin(context: DoricContext) : DoricJavaPlugin(context) {

    @DoricMethod(name = "openHintDialog")
    fun openHintDialog(argument: JSObject) {
        val type = argument.getProperty("type").s().c()
        val content = argument.getProperty("content").toString()
        val data = hashMapOf("content" to content, "type" to type)
        // Listeners receive a JSON object with content and type keys, not the raw JSObject.
        LiveHelper.postEvent(LiveEvent.BokePetEvent(11, JsonUtil.toJson(data)))
    }
}
