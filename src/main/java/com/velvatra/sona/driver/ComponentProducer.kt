/*
 * Picks the factory for a type and asks it for the component; RoomDriver.loadComponent calls
 * produce and caches what it returns.
 */
package com.velvatra.sona.driver

import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.driver.factory.AudioFactory
import com.velvatra.sona.driver.factory.GameAudioFactory
import com.velvatra.sona.driver.factory.GameFactory
import com.velvatra.sona.driver.factory.VideoChatFactory
import com.velvatra.sona.driver.factory.VideoFactory

/** Builds the component of each type through its factory. */
object ComponentProducer {

    interface ComponentFactory {
        fun create(driver: RoomDriver): SonaComponent?
    }

    /**
     * A new factory is made on each call; the when covers all five types, so a new type fails to
     * compile until it gets a branch here.
     */
    private fun factoryOf(type: ComponentType): ComponentFactory = when (type) {
        ComponentType.AUDIO -> AudioFactory()
        ComponentType.VIDEO -> VideoFactory()
        ComponentType.VIDEO_CHAT -> VideoChatFactory()
        ComponentType.GAME -> GameFactory()
        ComponentType.GAME_AUDIO -> GameAudioFactory()
    }

    fun produce(type: ComponentType, driver: RoomDriver): SonaComponent? = factoryOf(type).create(driver)
}
