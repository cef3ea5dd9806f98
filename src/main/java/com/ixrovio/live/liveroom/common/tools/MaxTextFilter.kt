/*
 * Caps the text at maxTextLength by joining dest with the incoming source and, when the result is
 * too long, returning only the slice that still fits after dest.
 */
package com.ixrovio.live.liveroom.common.tools

import android.text.InputFilter
import android.text.Spanned
import com.ixrovio.baselive.extension.select

class MaxTextFilter(private val maxTextLength: Int) : InputFilter.LengthFilter(maxTextLength) {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val destNew = dest.toString() + source.toString()
        // For example, with limit 5, dest abc and source defg give abcdefg; truncate cuts that to
        // abcde and returns de, so the field ends at five chars.
        val changeStr = if (destNew.length > maxTextLength) {
            truncate(destNew, dest)
        } else {
            (" " == source || source == "\n").select("", source)
        }
        return changeStr
    }

    // Cuts the combined text at the limit (counted in code points) and keeps only the part after dest
    private fun truncate(string: String, dest: Spanned?): CharSequence {
        val maxPosition = string.offsetByCodePoints(0, string.codePointCount(0, maxTextLength))
        val truncated = string.substring(0, maxPosition)
        return if (dest == null || dest.length < truncated.length) truncated.subSequence(dest?.length
                ?: 0, truncated.length) else ""
    }
}
