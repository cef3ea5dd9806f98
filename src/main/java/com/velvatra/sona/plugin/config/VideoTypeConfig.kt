/*
 * Holds an audience flag, copied from the constructor argument and false by default.
 */
package com.velvatra.sona.plugin.config

class VideoTypeConfig(isAudience: Boolean = false) : PluginConfig() {
    var audience: Boolean = false

    init {
        audience = isAudience
    }
}
