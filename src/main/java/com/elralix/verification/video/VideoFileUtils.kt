/*
 * Helpers that build paths for recorded videos under a cache folder obtained from CacheManager,
 * and that remove files or whole folders. getVideoDir goes through getCachePath, which asks
 * getVideoCacheDir for the base path, appends a name and makes sure that folder exists.
 * createVideoFile then picks a timestamped .mp4 name inside it but does not create the file on
 * disk. deleteFileByPath passes non-empty paths to deleteRecursively.
 */
package com.elralix.verification.video

import android.os.Environment
import android.text.TextUtils

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.amumu.cache2.CacheManager

import java.io.File

/**
 * Each path is created with its parents only when nothing exists there yet; the mkdirs result is
 * dropped, so callers never learn of a failure.
 */
fun createDirs(vararg dirPath: String) {
    AppMethodBeat.i(14911);
    dirPath.forEach {
        File(it).apply {
            if (!this.exists() && !this.isDirectory)
                this.mkdirs()
        }
    }
    AppMethodBeat.o(14911);
}

fun getVideoCacheDir(): String {
    AppMethodBeat.i(14913);
    val service = CacheManager.getInstance().getService(
        1, "BxBase", "video-cache"
    )
    val folder = service.path
    AppMethodBeat.o(14913);
    return folder
}

fun isSdCardMounted(): Boolean {
    AppMethodBeat.i(14916);
    val mounted = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    AppMethodBeat.o(14916);
    return mounted
}

/**
 * The two strings are joined exactly as given, with no separator inserted between base path and
 * name.
 */
fun getCachePath(cacheName: String): String {
    AppMethodBeat.i(14919);
    val path = getVideoCacheDir()
    createDirs(path + cacheName)
    AppMethodBeat.o(14919);
    return path + cacheName
}

fun getVideoDir(): String {
    AppMethodBeat.i(14921);
    val dataDir = getCachePath("video")
    AppMethodBeat.o(14921);
    return dataDir
}

fun createVideoFile(): File {
    AppMethodBeat.i(14924);
    // The name comes from the current millis, as in video_<millis>.mp4, so two calls in the same
    // millisecond yield the same file.
    val fileName = "video_" + System.currentTimeMillis() + ".mp4"
    val filePath = getVideoDir() + "/" + fileName
    val file = File(filePath)
    AppMethodBeat.o(14924);
    return file
}

fun deleteFileByPath(path: String?): Boolean {
    AppMethodBeat.i(14927);
    // A null or empty path counts as nothing to delete and reports true.
    val deleteRecursively = if (TextUtils.isEmpty(path))
        true
    else
        deleteRecursively(File(path))
    AppMethodBeat.o(14927);
    return deleteRecursively
}

/**
 * A null or missing target reports true, and an existing entry that is neither file nor directory
 * reports false. Results of deleting children are ignored, so the return value only says whether
 * the top directory itself was removed, which fails while any child survives.
 */
fun deleteRecursively(file: File?): Boolean {
    AppMethodBeat.i(14930);
    if (file == null) {
        AppMethodBeat.o(14930);
        return true
    }
    if (!file.exists()) {
        AppMethodBeat.o(14930);
        return true
    }
    if (file.isFile) {
        val delete = file.delete()
        AppMethodBeat.o(14930);
        return delete
    }
    if (!file.isDirectory) {
        AppMethodBeat.o(14930);
        return false
    }
    file.listFiles()?.forEach {
        if (it.isFile) {
            it.delete()
        } else if (it.isDirectory) {
            deleteRecursively(it)
        }
    }
    val delete = file.delete()
    AppMethodBeat.o(14930);
    return delete
}

fun File?.getFileExtension(): String {
    AppMethodBeat.i(14932);
    var fileExtension = ""
    this?.let {
        if (!TextUtils.isEmpty(this.name)) {
            // Takes everything from the first dot, dot included: "clip.v1.mp4" gives ".v1.mp4",
            // while a name with no dot or a null file gives an empty string.
            val pos = this.name.indexOf(".")
            if (pos > -1) {
                fileExtension = this.name.substring(pos)
            }
        }
    }
    AppMethodBeat.o(14932);
    return fileExtension
}
