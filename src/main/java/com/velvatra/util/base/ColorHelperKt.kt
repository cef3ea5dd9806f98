/*
 * Parses color strings into Android color ints, giving a fallback rather than an exception for
 * null, empty or unparseable text.
 */
package com.velvatra.util.base

import android.graphics.Color
import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat

fun String?.parseColorOrDefault(default: Int? = null): Int? {
    AppMethodBeat.i(17363);
    val result = if (TextUtils.isEmpty(this)) {
        default
    } else {
        try {
            Color.parseColor(this)
        } catch (e: Exception) {
            default
        }
    }
    AppMethodBeat.o(17363);
    return result
}

fun String?.parseColor(): Int? {
    AppMethodBeat.i(17365);
    // No default is passed, so bad or empty input yields null.
    val parseColorOrDefault = parseColorOrDefault();
    AppMethodBeat.o(17365);
    return parseColorOrDefault
}
