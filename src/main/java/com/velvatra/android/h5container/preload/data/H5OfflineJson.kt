/*
 * Serializable descriptor for a versioned offline package and its mutable item list, whose
 * equality and hash depend only on the two header fields.
 */
package com.velvatra.android.h5container.preload.data

import java.io.Serializable

data class H5OfflineJson(
        val version: String?,
        val opportunity: String?,
        var list: MutableList<OfflineItem>?
) : Serializable {
    // Equality only looks at version and opportunity, not at list
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so subclass instances never compare equal.
        if (javaClass != other?.javaClass) return false

        other as H5OfflineJson

        if (version != other.version) return false
        if (opportunity != other.opportunity) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, and because the list is left out, changing it never alters the
        // hash.
        var result = version?.hashCode() ?: 0
        result = 31 * result + (opportunity?.hashCode() ?: 0)
        return result
    }
}
