/*
 * Builds the game audio component: a GameAudioComponent from ComponentFinder, if found, gets the
 * driver as dispatcher and provider; otherwise create returns null.
 */
package com.velvatra.sona.driver.factory

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.pattern.IProvider
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.audio.GameAudioComponent
import com.velvatra.sona.driver.ComponentFinder
import com.velvatra.sona.driver.ComponentProducer
import com.velvatra.sona.driver.MessageDispatcher
import com.velvatra.sona.driver.RoomDriver

/**
 * 游戏音频组件工厂
 */
internal class GameAudioFactory : ComponentProducer.ComponentFactory {

    override fun create(driver: RoomDriver): SonaComponent? {
        AppMethodBeat.i(12779)
        return ComponentFinder.find(GameAudioComponent::class.java)
                ?.apply {
                    setDispatcher(driver as MessageDispatcher)
                    setProvider(driver as IProvider)
                }
                .also {
                    // The also call follows a plain dot, so it runs even when find returned null,
                    // and this o call stays paired with the i call.
                    AppMethodBeat.o(12779)
                }
    }
}
