/*
 * Loads three DIN typefaces from the app's assets and applies them to TextViews. Each typeface is
 * created on first use under a synchronized lazy, so only one thread builds it, and is then cached
 * as a nullable value. If loading throws, the cached value is null and every later apply call for
 * that font leaves the view unchanged. The assets come from the EnvironmentService context rather
 * than from the view being styled.
 */
package com.ixrovio.lego.iconfont

import android.graphics.Typeface
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService

import kotlin.LazyThreadSafetyMode

/**
 * DIN系列字体管理
 */
object DinFontUtils {

    // 1. DIN Condensed - 窄版字体
    private val condensedTypeface: Typeface? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // A failure is not retried: lazy keeps the null from the catch branch as its result, so
        // later reads get null without opening the asset again.
        try {
            AppMethodBeat.i(19700)
            val app = EnvironmentService.getInstance().context
            Typeface.createFromAsset(app.assets, "lego_xxq_din_condensed.ttf").also {
                AppMethodBeat.o(19700)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppMethodBeat.o(19700)
            null
        }
    }

    // 2. DIN Alternate 字体
    private val alternateTypeface: Typeface? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        try {
            AppMethodBeat.i(19697)
            val app = EnvironmentService.getInstance().context
            Typeface.createFromAsset(app.assets, "lego_xxq_din_alternate.ttf").also {
                AppMethodBeat.o(19697)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppMethodBeat.o(19697)
            null
        }
    }

    // 3. DIN Italic - 斜体字体
    private val italicTypeface: Typeface? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        try {
            AppMethodBeat.i(19703)
            val app = EnvironmentService.getInstance().context
            Typeface.createFromAsset(app.assets, "lego_xxq_din_italic.ttf").also {
                AppMethodBeat.o(19703)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppMethodBeat.o(19703)
            null
        }
    }

    /**
     * 应用窄版DIN字体
     */
    fun applyCondensedTypeface(view: TextView) {
        AppMethodBeat.i(19709)
        // A view without a context returns early and keeps its current typeface.
        if (view.context == null) {
            AppMethodBeat.o(19709)
            return
        }
        // The view's typeface is set only when the font loaded. A null typeface leaves the current
        // font in place instead of resetting it to the default.
        condensedTypeface?.apply {
            view.typeface = this
        }
        AppMethodBeat.o(19709)
    }

    /**
     * 应用DIN字体，等同于 applyCondensedTypeface
     */
    fun applyDinFont(view: TextView) {
        AppMethodBeat.i(19710)
        // Delegating means both names share one null check and the same cached condensed font.
        applyCondensedTypeface(view)
        AppMethodBeat.o(19710)
    }

    /**
     * 应用 DIN Alternate 字体
     */
    fun applyAlternateTypeface(view: TextView) {
        AppMethodBeat.i(19711)
        if (view.context == null) {
            AppMethodBeat.o(19711)
            return
        }
        // The alternate asset is read on the first call here, not when the object is created.
        alternateTypeface?.apply {
            view.typeface = this
        }
        AppMethodBeat.o(19711)
    }

    /**
     * 应用斜体DIN字体
     */
    fun applyItalicTypeface(view: TextView) {
        AppMethodBeat.i(19712)
        if (view.context == null) {
            AppMethodBeat.o(19712)
            return
        }
        // The same guard and null check apply as in the other apply methods, so a failed italic
        // load never changes the view.
        italicTypeface?.apply {
            view.typeface = this
        }
        AppMethodBeat.o(19712)
    }
}
