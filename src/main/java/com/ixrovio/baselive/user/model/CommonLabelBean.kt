/*
 * Serializable holder of optional label values; every property is nullable and mutable, and
 * numeric fields default to zero, not null.
 */
package com.ixrovio.baselive.user.model

import java.io.Serializable

data class CommonLabelBean(
        var medalCode: String? = null,
        var fansClubName: String? = null,
        var fansLevel: Int? = 0,
        var url: String? = null,
        var nobleLevel: Int? = 0,
        var nobleName: String? = "",
        var extraIcon: String? = "",
        var hotDegree: Int? = 0
) : Serializable
