/*
 * Holds one read-only panelShowing flag. toString reports it between paired AppMethodBeat.i and o
 * calls sharing one id.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 礼物面板的状态
 */
data class GiftPanelState(
    val panelShowing: Boolean
) {
    override fun toString(): String {
        AppMethodBeat.i(40703)
        val toString = "GiftPanelState(panelShowing=$panelShowing)"
        AppMethodBeat.o(40703)
        return toString
    }
}
