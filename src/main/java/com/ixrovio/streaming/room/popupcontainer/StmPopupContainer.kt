/*
 * Declares which components the streaming room's popup layer hosts: barrage notices, network
 * change toasts and the common popup component with its timer and push-state checks.
 */
package com.ixrovio.streaming.room.popupcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.base.BaseContainer
import com.ixrovio.live.liveroom.chatcontainer.barrage.XYZNobleBarrageComponent

class StmPopupContainer : BaseContainer() {
    override fun components(): List<Class<out BaseComponent>> {
        AppMethodBeat.i(42185);
        val components: List<Class<out BaseComponent>> = listOf(
            XYZNobleBarrageComponent::class.java, //弹幕公告
            StmNetChurnComponent::class.java, //网络变化通知
            StmCommonPopupComponent::class.java
        )
        AppMethodBeat.o(42185);
        return components
    }
}
