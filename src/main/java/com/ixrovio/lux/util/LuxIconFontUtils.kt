/*
 * Thin wrappers that pass a TextView and either a string resource id or literal text to
 * IconFontUtils, which applies the icon font; they add no other logic.
 */
package com.ixrovio.lux.util

import android.widget.TextView
import androidx.annotation.StringRes
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils

object LuxIconFontUtils {

    fun setIconFontRes(textView: TextView, @StringRes resId: Int) {
        AppMethodBeat.i(23658)
        IconFontUtils.applyIconFontWithResId(textView, resId)
        AppMethodBeat.o(23658)
    }

    fun setIconFontText(textView: TextView, content: String) {
        AppMethodBeat.i(23659)
        IconFontUtils.applyIconFontWithText(textView, content)
        AppMethodBeat.o(23659)
    }
}
