/*
 * Global registry that maps each event name to one plugin; registering again replaces the old
 * plugin, and dispatching an unknown event does nothing.
 */
package com.velvatra.android.h5container.module

/**
 * @Desc：跟原生进行交互的统一入口
 */
object H5AppModule {

    private val eventPlugins: HashMap<String, EventPlugin> = HashMap()

    fun registerEventPlugin(event: String, plugin: EventPlugin) {
        eventPlugins[event] = plugin
    }

    fun dispatchEvent(event: String, payLoad: String) {
        eventPlugins[event]?.onEvent(payLoad)
    }

    interface EventPlugin {
        fun onEvent(payLoad: String)
    }
}
