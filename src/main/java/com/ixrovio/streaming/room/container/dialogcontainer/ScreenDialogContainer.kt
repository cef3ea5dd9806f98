/*
 * Declares this container's dialog components: components builds a new mutable list of three
 * component classes on each call, with paired AppMethodBeat calls inside the apply block.
 */
package com.ixrovio.streaming.room.container.dialogcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.streaming.room.container.dialogcontainer.card.UserInfoCardComponent
import com.ixrovio.streaming.room.container.dialogcontainer.levelup.LevelUpComponent
import com.ixrovio.streaming.room.container.dialogcontainer.warn.WarnComponent

class ScreenDialogContainer: BaseContainer(){
    override fun components(): MutableList<Class<out BaseComponent>> = mutableListOf<Class<out BaseComponent>>()
            .apply {
                AppMethodBeat.i(22574)
                // The classes go in this order: UserInfoCardComponent, then LevelUpComponent, then
                // WarnComponent.
                add(UserInfoCardComponent::class.java)
                add(LevelUpComponent::class.java)
                add(WarnComponent::class.java)
                AppMethodBeat.o(22574)
            }
}
