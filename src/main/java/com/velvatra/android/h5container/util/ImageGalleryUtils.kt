/*
 * Registers existing files with MediaStore by inserting a row with the file's name, mime type and
 * absolute path; no bytes are written here. Each insert returns the new content uri as text. When
 * the insert fails or returns null, it returns the file's own path instead, so callers always get
 * a string.
 */
package com.velvatra.android.h5container.util

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import java.io.File

/** Puts pictures and videos into the system gallery. */
object ImageGalleryUtils {

    /** Adds the image file to the gallery; returns the gallery uri, or null. */
    @JvmStatic
    fun insertImage(context: Context, file: File): String {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            // Every image is labelled image/jpeg, whatever its actual format.
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        val uri = runCatching {
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }.getOrNull()
        return uri?.toString() ?: file.absolutePath
    }

    @JvmStatic
    fun saveImageToGallery(context: Context, file: File): String = insertImage(context, file)

    @JvmStatic
    fun saveVideoToGallery(context: Context, file: File, suffix: String): String {
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            // The suffix is read after its last dot. A bare "mov" therefore yields null and falls
            // back to video/mp4.
            put(MediaStore.Video.Media.MIME_TYPE, MimeTypeMapUtils.getMimeTypeFromPath(suffix) ?: "video/mp4")
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
        }
        val uri = runCatching {
            context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }.getOrNull()
        return uri?.toString() ?: file.absolutePath
    }

    @JvmStatic
    fun deleteFile(path: String?): Boolean = !path.isNullOrEmpty() && File(path).delete()
}
