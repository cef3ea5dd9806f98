/*
 * Nullable stream id, stream URL, supplier and error message for a video link.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class VideolinkData(
    var streamId: String? = null,

    var streamUrl: String? = null,

    var supplier: String? = null,

    var errorMsg: String? = null
) : Serializable
