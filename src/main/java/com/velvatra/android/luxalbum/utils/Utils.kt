/*
 * Reports album errors through Soraka.logError under a fixed tag and type, passing the reason and
 * an optional extra.
 */
package com.velvatra.android.luxalbum.utils

import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat

object Utils {
    @JvmStatic
    fun reportException(reason: String, extra: String?) {
        AppMethodBeat.i(9806);
        Soraka.logError("LuxAlbum", "LuxAlbumException", reason, extra);
        AppMethodBeat.o(9806);
    }
}
