package com.velvatra.lux.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

/** A text view that shows icon-font glyphs; the font is a font resource or an asset path. */
open class LuxIconFont @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        includeFontPadding = false
    }

    /** A font that can't be loaded keeps the current one. */
    fun setFont(fontRes: Int) {
        if (fontRes == 0) return
        runCatching { ResourcesCompat.getFont(context, fontRes) }.getOrNull()?.let { typeface = it }
    }

    fun setFont(assetPath: String?) = setAssetsPath(assetPath)

    fun setAssetsPath(assetPath: String?) {
        if (assetPath.isNullOrEmpty()) return
        runCatching { Typeface.createFromAsset(context.assets, assetPath) }.getOrNull()?.let { typeface = it }
    }
}
