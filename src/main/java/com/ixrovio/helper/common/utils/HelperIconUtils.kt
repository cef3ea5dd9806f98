/*
 * Loads the helper icon font once from the environment context's resources, caches it in a shared
 * field and sets it on text views. Each method is bracketed by AppMethodBeat in and out calls with
 * matching ids.
 */
package com.ixrovio.helper.common.utils

import android.graphics.Typeface
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.common.R
import com.velvatra.environment.EnvironmentService

/**
 * 获取帮主的 IconFont
 */
object HelperIconUtils {

    private var typeface: Typeface? = null

    private fun loadTypeface(): Typeface? {
        AppMethodBeat.i(18854)
        // A failed load leaves the cache null, so the next call tries again.
        if (null == typeface) {
            try {
                typeface = ResourcesCompat.getFont(EnvironmentService.getInstance().getContext(), R.font.helper_iconfont)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AppMethodBeat.o(18854)
        return typeface
    }


    /**
     * 设置自定义 IconFont
     */
    fun applyIconFont(textView: TextView) {
        AppMethodBeat.i(18855)
        val tf = loadTypeface()
        tf?.let {
            textView.typeface = it
        }
        AppMethodBeat.o(18855)
    }
}
