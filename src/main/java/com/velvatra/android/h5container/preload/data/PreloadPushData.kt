/*
 * Pairs a type string with an optional list of offline items, which may be null.
 */
package com.velvatra.android.h5container.preload.data

data class PreloadPushData(
        val type: String,
        val data: List<OfflineItem>?
)
