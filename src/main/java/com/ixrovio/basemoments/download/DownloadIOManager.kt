package com.ixrovio.basemoments.download

import java.io.Closeable
import java.io.IOException

/**
 * Closes the streams of a finished or failed download, ignoring nulls and close failures.
 */
class DownloadIOManager private constructor() {

    companion object {
        val instance: DownloadIOManager by lazy { DownloadIOManager() }
    }

    fun closeQuietly(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            try {
                closeable?.close()
            } catch (ignored: IOException) {
            }
        }
    }
}
