/*
 * Maps a path's extension to a mime type. The text after the last dot, lowercased, is looked up in
 * the platform MimeTypeMap. A small table covers web types that the map does not know.
 */
package com.velvatra.android.h5container.util

import android.webkit.MimeTypeMap

object MimeTypeMapUtils {
    /** The mime type of the file's extension, or null when unknown. */
    @JvmStatic
    fun getMimeTypeFromPath(path: String?): String? {
        // A path with no dot gives an empty extension and so null, while "a/B.JSON" reads "json".
        val ext = path?.substringAfterLast('.', "")?.lowercase() ?: return null
        if (ext.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: when (ext) {
            "js" -> "application/javascript"
            "css" -> "text/css"
            "html", "htm" -> "text/html"
            "json" -> "application/json"
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "gif" -> "image/gif"
            "svg" -> "image/svg+xml"
            "webp" -> "image/webp"
            else -> null
        }
    }
}
