package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

/** A game player; identity 1 is a user, 2 the host, 3 a virtual player. */
class Player : Serializable {
    var uid: String? = null
    var identity: Int = 0
}
