/*
 * Bundles both rooms' PK results and special contributors, each field nullable and null by
 * default.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class EndPKResult(
        var myRoomPKResult: PKResult? = null,
        var otherRoomPKResult: PKResult? = null,
        var specialContributor: ArrayList<SpecialContributor>? = null
) : Serializable
