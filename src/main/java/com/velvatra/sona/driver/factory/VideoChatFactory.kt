/*
 * Builds the video link-up component: a VideoChatComponent from ComponentFinder, when found,
 * receives the driver as dispatcher and provider; otherwise create returns null.
 */
package com.velvatra.sona.driver.factory

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.pattern.IProvider
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.videochat.VideoChatComponent
import com.velvatra.sona.driver.ComponentFinder
import com.velvatra.sona.driver.ComponentProducer
import com.velvatra.sona.driver.MessageDispatcher
import com.velvatra.sona.driver.RoomDriver

/**
 * 视频连麦组件工厂
 */
internal class VideoChatFactory : ComponentProducer.ComponentFactory {

    override fun create(driver: RoomDriver): SonaComponent? {
        AppMethodBeat.i(12783)
        return ComponentFinder.find(VideoChatComponent::class.java)
                ?.apply {
                    setDispatcher(driver as MessageDispatcher)
                    setProvider(driver as IProvider)
                }
                .also {
                    // Because it runs inside also, this o call happens for null and non-null
                    // results alike, matching the i call at entry.
                    AppMethodBeat.o(12783)
                }
    }
}
