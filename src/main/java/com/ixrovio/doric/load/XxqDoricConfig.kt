/*
 * Process-wide holder of the config list, where setConfigs replaces the whole list instead of
 * appending to it.
 */
package com.ixrovio.doric.load

/**
 *@description: DoricConfig
 */
object XxqDoricConfig {
    private val configs: ArrayList<XxqDoricConfigItem> = ArrayList()

    fun getConfigs(): List<XxqDoricConfigItem> {
        // Returns the live backing list, so callers holding it see later changes.
        return configs
    }

    fun setConfigs(config: List<XxqDoricConfigItem>) {
        clearConfigs()
        configs.addAll(config)
    }

    fun clearConfigs() {
        configs.clear()
    }
}
