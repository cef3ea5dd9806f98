/*
 * Builds the video component from the room's VideoTypeConfig: audience members get a
 * VideoPlayerComponent and others a VideoComponent, and the chosen one receives the driver as
 * dispatcher and provider.
 */
package com.velvatra.sona.driver.factory

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.pattern.IProvider
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.video.VideoComponent
import com.velvatra.sona.component.video.VideoPlayerComponent
import com.velvatra.sona.driver.ComponentFinder
import com.velvatra.sona.driver.ComponentProducer
import com.velvatra.sona.driver.MessageDispatcher
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.config.VideoTypeConfig

/**
 * 视频组件工厂
 */
internal class VideoFactory : ComponentProducer.ComponentFactory {

    override fun create(driver: RoomDriver): SonaComponent? {
        AppMethodBeat.i(12787)
        var component: SonaComponent? = null
        // Without a VideoTypeConfig the block is skipped and create returns null.
        driver.getConfigProvider().acquire(VideoTypeConfig::class.java)?.apply {
            // The branches true and false make this when exhaustive, so audience is a non-null
            // Boolean; for example, audience = false picks VideoComponent.
            component = when (audience) {
                true -> ComponentFinder.find(VideoPlayerComponent::class.java)
                false -> ComponentFinder.find(VideoComponent::class.java)
            }?.apply {
                setDispatcher(driver as MessageDispatcher)
                setProvider(driver as IProvider)
            }
        }

        AppMethodBeat.o(12787)
        return component
    }
}
