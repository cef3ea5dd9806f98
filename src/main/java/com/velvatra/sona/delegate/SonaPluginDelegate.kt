/*
 * Base for room plugin delegates: each names its plugin kind, takes component messages through
 * dispatchMessage, and inherits the ApiRegister request bookkeeping that release() clears.
 */
package com.velvatra.sona.delegate

import com.velvatra.sona.api.ApiRegister
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.plugin.entity.PluginEnum

abstract class SonaPluginDelegate: ApiRegister() {

    /**
     * 插件标识
     * */
    abstract fun pluginEnum(): PluginEnum

    /**
     * 发送相应组件的消息
     * @param message 消息
     * */
    abstract fun dispatchMessage(message: ComponentMessage?, o: Any?)


    /**
     * Subclasses that override this, such as RewardPluginDelegate, call super so clear() still
     * runs.
     */
    open fun release() {
        clear()
    }
}
