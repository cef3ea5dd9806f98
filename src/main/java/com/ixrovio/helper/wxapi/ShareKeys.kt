/*
 * Holds two compile-time string constants; loading the object runs only an AppMethodBeat pair.
 */
package com.ixrovio.helper.wxapi

import com.bx.soraka.trace.core.AppMethodBeat

object ShareKeys {

    const val wxAppId: String = "WX_APP_ID_PLACEHOLDER"

    const val numericAppId: String = "NUMERIC_APP_ID_PLACEHOLDER"

    init {
        AppMethodBeat.i(16252)
        AppMethodBeat.o(16252)
    }
}
