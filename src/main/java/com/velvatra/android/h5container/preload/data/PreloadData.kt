/*
 * Immutable serializable record of a preload's url, version and root, all required to be non-null.
 */
package com.velvatra.android.h5container.preload.data

import java.io.Serializable

data class PreloadData(
        val url: String,
        val version: String,
        val root: String
) : Serializable
