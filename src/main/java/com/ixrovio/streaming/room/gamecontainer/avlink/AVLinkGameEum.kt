/*
 * Holds four string code constants, each equal to its own name.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

object AVLinkGameEum {
    const val TOPIC = "TOPIC"
    const val BOKE_BOMB = "BOKE_BOMB"
    const val SHARK = "SHARK"
    const val PK = "PK"
}
