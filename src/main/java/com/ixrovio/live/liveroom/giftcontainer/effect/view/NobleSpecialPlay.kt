/*
 * Describes a queued noble effect ordered by nobleLevel, with the inherited localTime breaking
 * ties. compareTo delegates to compareWith, so sorting puts the highest level first.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import com.bx.soraka.trace.core.AppMethodBeat

data class NobleSpecialPlay(
    var nobleLevel: Int = 0
) : EffectSpecialInfo(), Comparable<Any> {

    override fun compareTo(other: Any): Int {
        AppMethodBeat.i(46822);
        // The cast throws ClassCastException if other is not a NobleSpecialPlay.
        val result = compareWith(other as NobleSpecialPlay)
        AppMethodBeat.o(46822);
        return result;
    }

    // 等级高者在前，等级相同时 localTime 大者在前
    fun compareWith(other: NobleSpecialPlay): Int {
        AppMethodBeat.i(46821);
        val result = if (other.nobleLevel == this.nobleLevel) {
            (other.localTime - this.localTime).toInt()
        } else {
            other.nobleLevel - this.nobleLevel
        }
        AppMethodBeat.o(46821);
        return result;
    }
}
