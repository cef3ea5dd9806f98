/*
 * Exposes a Doric bridge method getStreamType under the plugin name XxqStreamBridge. It converts
 * the room's current push type into a kind value and resolves the promise with it.
 */
package com.ixrovio.streaming.common.doric

import com.github.pengfeizhou.jscore.JavaValue
import com.ixrovio.streaming.room.RoomSingleton
import com.ixrovio.streaming.room.previewcontainer.KindChangeUtils
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "XxqStreamBridge")
public class StmInfoPlugin(context: DoricContext) : DoricJavaPlugin(context) {

    @DoricMethod(name = "getStreamType")
    fun getStreamInfo(promise: DoricPromise) {
        // Read on every call, so the answer follows the room data at the moment the script asks.
        val issue = KindChangeUtils.convertToKind(RoomSingleton.instance.roomData.nowPushType)
        promise.a(JavaValue(issue))
    }
}
