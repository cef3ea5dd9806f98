/*
 * Unpacks a zip by streaming its entries in order and writing each one under the destination
 * folder. Parent folders are created as needed, and existing files are overwritten.
 */
package com.velvatra.android.h5container.util

import java.io.File
import java.util.zip.ZipInputStream

object ZipUtil {
    /** Unpacks the zip into the folder; entries that would land outside it are skipped. */
    @JvmStatic
    fun unzip(zipPath: String, destPath: String) {
        val root = File(destPath).canonicalFile
        root.mkdirs()
        ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(root, entry.name).canonicalFile
                // Canonical paths resolve "..", so an entry named "../x" lands outside root and is
                // skipped.
                if (out.startsWith(root)) {
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        out.outputStream().use { zip.copyTo(it) }
                    }
                }
                entry = zip.nextEntry
            }
        }
    }
}
