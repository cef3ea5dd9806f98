/*
 * Builds the room's audio component: it fetches AudioComponent through ComponentFinder and, if one
 * is found, hands it the driver as dispatcher and provider; if none is found, create returns null.
 */
package com.velvatra.sona.driver.factory

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.pattern.IProvider
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.audio.AudioComponent
import com.velvatra.sona.driver.ComponentFinder
import com.velvatra.sona.driver.ComponentProducer
import com.velvatra.sona.driver.MessageDispatcher
import com.velvatra.sona.driver.RoomDriver

/**
 * 音频组件工厂
 */
internal class AudioFactory : ComponentProducer.ComponentFactory {

    override fun create(driver: RoomDriver): SonaComponent? {
        AppMethodBeat.i(12776)
        val audioComponent = ComponentFinder.find(AudioComponent::class.java)?.apply {
            // Each cast throws ClassCastException unless the driver also implements that
            // interface.
            setDispatcher(driver as MessageDispatcher)
            setProvider(driver as IProvider)
        }
        AppMethodBeat.o(12776)
        return audioComponent
    }
}
