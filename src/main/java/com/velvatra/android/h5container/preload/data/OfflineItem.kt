/*
 * Describes one offline resource entry whose fields are all nullable and mostly mutable.
 */
package com.velvatra.android.h5container.preload.data

import java.io.Serializable

data class OfflineItem(
        val key: String?,
        var desc: String?,
        var version: String?,
        var warmUp: Boolean?,
        var md5: String?,
        var downloadUrl: String?,
        var downloadUrl2: String?
) : Serializable {
    /**
     * True only when key, downloadUrl and version are all non-null and non-empty; md5, warmUp and
     * downloadUrl2 may be absent.
     */
    fun isValid(): Boolean {
        return !key.isNullOrEmpty() && !downloadUrl.isNullOrEmpty() && !version.isNullOrEmpty()
    }
}
