/*
 * Pairs a uid with an Int volume, serializable through java.io.Serializable.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class UserVolume(
    var uid: String,
    var volume: Int
) : Serializable {
}
