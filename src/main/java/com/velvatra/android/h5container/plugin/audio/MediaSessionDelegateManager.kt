/*
 * Hands out a new MediaSessionDelegateImp on every createDelegate call, so no instance is shared.
 */
package com.velvatra.android.h5container.plugin.audio

import com.bx.soraka.trace.core.AppMethodBeat

object MediaSessionDelegateManager {
    @JvmStatic
    fun createDelegate(): IMediaSessionDelegate? {
        AppMethodBeat.i(5594)
        val iMediaSessionDelegate = MediaSessionDelegateImp()
        AppMethodBeat.o(5594)
        return iMediaSessionDelegate
    }
}
