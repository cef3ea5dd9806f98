/*
 * Holds three integer state constants whose values are 1, 2 and 3.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

object AVLinkEum {
    const val STATE_ONE = 1
    const val STATE_TWO = 2
    const val STATE_THREE = 3
}
