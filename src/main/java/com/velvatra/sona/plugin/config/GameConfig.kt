/*
 * Holds the Activity and an on/off flag for a game plugin's configuration; enabled starts false.
 */
package com.velvatra.sona.plugin.config

import android.app.Activity
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 娱乐插件配置
 */
class GameConfig(
    mActivity: Activity,
) : PluginConfig() {

    /**
     * 上下文
     */
    var activity: Activity = mActivity
        set(value) {
            // Wraps the plain write in AppMethodBeat enter and exit calls that share one id.
            AppMethodBeat.i(12802)
            field = value
            AppMethodBeat.o(12802)
        }

    /**
     * 是否开启
     */
    var enabled: Boolean = false

    init {
        AppMethodBeat.i(12803)
        AppMethodBeat.o(12803)
    }
}
