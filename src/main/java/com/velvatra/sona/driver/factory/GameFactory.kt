/*
 * Builds the interactive game component: GameComponent comes from ComponentFinder and, if found,
 * gets the driver as dispatcher and provider; a missing component makes create return null.
 */
package com.velvatra.sona.driver.factory

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.pattern.IProvider
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.game.GameComponent
import com.velvatra.sona.driver.ComponentFinder
import com.velvatra.sona.driver.ComponentProducer
import com.velvatra.sona.driver.MessageDispatcher
import com.velvatra.sona.driver.RoomDriver

/**
 * 互动游戏组件工厂
 */
internal class GameFactory : ComponentProducer.ComponentFactory {

    override fun create(driver: RoomDriver): SonaComponent? {
        AppMethodBeat.i(12781)
        return ComponentFinder.find(GameComponent::class.java)
                ?.apply {
                    // The driver must implement MessageDispatcher and IProvider, or these casts
                    // throw ClassCastException.
                    setDispatcher(driver as MessageDispatcher)
                    setProvider(driver as IProvider)
                }
                .also {
                    AppMethodBeat.o(12781)
                }
    }
}
