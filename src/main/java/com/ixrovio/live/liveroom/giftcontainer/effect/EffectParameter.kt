/*
 * Mutable index, position, visibility and offset for an effect; reset() zeroes everything, and
 * both getters add one offset.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect

class EffectParameter {
    var index = 0
    var x = 0
    var y = 0
    var visible = false
    var offset = 0f

    fun reset() {
        index = 0
        x = 0
        y = 0
        offset = 0f
        visible = false
    }

    val yWithOffset: Float get() = this.y + this.offset

    val xWithOffset: Float get() = this.x + this.offset

}
