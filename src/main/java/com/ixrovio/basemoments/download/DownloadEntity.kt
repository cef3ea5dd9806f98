/*
 * A Serializable record of one download, holding its id, size, status, URL, file name, save
 * directory and percent.
 */
package com.ixrovio.basemoments.download

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable

class DownloadEntity : Serializable {
    public var id = 0

    public var size: Long = 0

    var downloadStatus = 0

    var url: String? = null

    var fileName: String? = null

    var saveDirPath: String? = null

    var percent = 0

    /**
     * Hashes by id alone to stay consistent with equals.
     */
    override fun hashCode(): Int {
        AppMethodBeat.i(5810)
        val code = id.hashCode()
        AppMethodBeat.o(5810)
        return code
    }

    override fun equals(`object`: Any?): Boolean {
        AppMethodBeat.i(5813)
        if (`object` == null) {
            AppMethodBeat.o(5813)
            return false
        }
        // Casts any non-null argument to DownloadEntity, so two entities with the same id are
        // equal; for example, two fresh entities both have id 0.
        val equals =
            (`object` as DownloadEntity).id == id || super.equals(`object`)
        AppMethodBeat.o(5813)
        return equals
    }
}
