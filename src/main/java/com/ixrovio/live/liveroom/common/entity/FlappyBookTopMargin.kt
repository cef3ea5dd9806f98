/*
 * Pairs an Int top margin with an isPC flag. toString lists both between paired AppMethodBeat.i
 * and o calls sharing one id.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * FlappyBook的顶部空白
 */
data class FlappyBookTopMargin(
    var topMargin: Int,
    var isPC: Boolean
) {
    override fun toString(): String {
        AppMethodBeat.i(40642)
        val toString = "FlappyBookTopMargin(topMargin=$topMargin, isPC=$isPC)"
        AppMethodBeat.o(40642)
        return toString
    }
}
