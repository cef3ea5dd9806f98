/*
 * Declares the bottom area of the screen-streaming room as a container. It returns the component
 * classes the base container should host and passes an AudioVideoStatus in through provide.
 * ScreenBottomComponent later reads that status back with acquire.
 */
package com.ixrovio.streaming.room.container.bottomcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.streaming.room.container.bottomcontainer.bottompanel.ScreenBottomComponent
import com.ixrovio.streaming.room.container.bottomcontainer.chat.ChatComponent
import com.ixrovio.streaming.room.container.bottomcontainer.push.PushComponent
import com.ixrovio.streaming.room.manager.AudioVideoStatus

class ScreenBottomContainer:BaseContainer() {
    /**
     * ScreenBottomComponent fetches this object with acquire(AudioVideoStatus::class.java) in
     * updateBottomPanel. Its privacy and mute toggles then change privatePush and mute on it in
     * place.
     */
    fun updateAVSStatus(status: AudioVideoStatus){
        AppMethodBeat.i(23388);
        provide(status)
        AppMethodBeat.o(23388);
    }

    override fun components(): MutableList<Class<out BaseComponent>> {
        AppMethodBeat.i(23389);
        val components: MutableList<Class<out BaseComponent>> =
            mutableListOf(ChatComponent::class.java,PushComponent::class.java,ScreenBottomComponent::class.java)
        AppMethodBeat.o(23389);
        return components
    }
}
