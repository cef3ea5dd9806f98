/*
 * Answers a JavaScript promise with a JSON object holding one boolean flag, read from
 * ConfigService.
 */
package com.ixrovio.live.liveroom.common.doric

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.pengfeizhou.jscore.JavaValue
import com.velvatra.configservice.ConfigService
import org.json.JSONObject
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "AppKit")
class AppConfigPlugin(context: DoricContext) : DoricJavaPlugin(context) {
    /**
     * This string is both the ConfigService key and the JSON field name, so the script reads the
     * flag under the same name.
     */
    private val currencyKey = "currencySwitch"

    @DoricMethod(name = "getConfig")
    fun getConfig(promise: DoricPromise) {
        AppMethodBeat.i(40436)
        val jsonObject = JSONObject().apply {
            // If the config has no entry for the key, false is sent.
            put(currencyKey, ConfigService.getInstance().getBoolean(currencyKey, false))
        }
        promise.a(JavaValue(jsonObject))
        AppMethodBeat.o(40436)
    }
}
