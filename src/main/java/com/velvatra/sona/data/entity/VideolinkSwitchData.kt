/*
 * Nullable stream id, supplier and push stream URL, serializable as one object.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class VideolinkSwitchData(
    var streamId: String? = null,

    var supplier: String? = null,

    var pushStreamUrl: String? = null
) : Serializable
