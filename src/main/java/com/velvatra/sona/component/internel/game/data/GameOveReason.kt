/*
 * Serializable game-over reason: numeric code, pop flag and message.
 */
package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

class GameOveReason : Serializable {
    var code = 0
    var pop = false
    var message: String? = ""
}
