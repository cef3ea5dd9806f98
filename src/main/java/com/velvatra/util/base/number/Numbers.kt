/*
 * Formats a number with a DecimalFormat pattern, using "#.#" when the pattern is null or blank and
 * returning an empty string for a null number. For example, 3.14 with no pattern becomes "3.1" and
 * 2.0 becomes "2".
 */
@file:JvmName("Numbers")

package com.velvatra.util.base.number

import com.bx.soraka.trace.core.AppMethodBeat
import java.text.DecimalFormat

fun format(any: Number?, pattern: String?): String {
    AppMethodBeat.i(17459);
    if (any != null) {
        val patternCopy = if (pattern.isNullOrBlank()) {
            "#.#"
        } else {
            pattern
        }
        val formatter = DecimalFormat(patternCopy)
        val result = formatter.format(any)
        AppMethodBeat.o(17459);
        return result
    }

    AppMethodBeat.o(17459);
    return ""
}
