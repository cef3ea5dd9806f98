/*
 * Declares which component classes the streaming gift container hosts: local angle, effect, reward
 * reporting and smile reward. BaseContainer receives them through components().
 */
package com.ixrovio.streaming.room.giftcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.giftcontainer.effect.XYZEffectComponent
import com.ixrovio.live.liveroom.giftcontainer.localangle.XYZLocalAngleComponent
import com.ixrovio.streaming.room.giftcontainer.smilereward.StmSmileRewardComponent

internal class StmGiftContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent?>> {
        AppMethodBeat.i(41822)
        // Classes are listed rather than instances, so the container decides when each one is
        // created.
        val list = listOf<Class<out BaseComponent?>>(
            XYZLocalAngleComponent::class.java,
            XYZEffectComponent::class.java,
            ReportRewardComponent::class.java,
            StmSmileRewardComponent::class.java,
        )
        AppMethodBeat.o(41822)
        return list
    }
}
