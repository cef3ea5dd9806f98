/*
 * Registers a VideoTypeConfig with the room driver and otherwise does nothing: it reports
 * VIDEO_TYPE as its plugin kind, ignores every dispatched message and discards any observer given
 * to it.
 */
package com.velvatra.sona.delegate

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.VideoTypePlugin
import com.velvatra.sona.plugin.config.VideoTypeConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.VideoTypeObserver

internal class VideoTypePluginDelegate(roomDriver: RoomDriver) : SonaPluginDelegate(), VideoTypePlugin, VideoTypeObserver {

    private val roomDriver: RoomDriver

    init {
        AppMethodBeat.i(11204);
        this.roomDriver = roomDriver
        AppMethodBeat.o(11204);
    }

    fun getRoomDriver(): RoomDriver {
        return roomDriver
    }

    override fun pluginEnum(): PluginEnum {
        return PluginEnum.VIDEO_TYPE
    }

    /**
     * The body is empty, so component messages never reach a VideoTypeObserver through this
     * delegate.
     */
    override fun dispatchMessage(message: ComponentMessage?, obj: Any?) {

    }

    /**
     * A non-null config is handed to roomDriver.provide and a null one is skipped; returns this
     * for chaining.
     */
    override fun initPlugin(config: VideoTypeConfig?): SonaPlugin<*, *> {
        AppMethodBeat.i(11202);
            config?.let {
                roomDriver.provide(it)
            }
        AppMethodBeat.o(11202);
        return this
    }

    override fun setObserver(observer: VideoTypeObserver?) {

    }
}
