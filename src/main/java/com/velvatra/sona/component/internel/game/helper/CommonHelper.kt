/*
 * Gives text views the icon font and parses SVGA assets through one parser that is created lazily.
 */
package com.velvatra.sona.component.internel.game.helper

import android.graphics.Typeface
import android.widget.TextView
import com.opensource.svgaplayer.SVGAParser
import com.velvatra.environment.EnvironmentService

object CommonHelper {
    private var svgaParser: SVGAParser? = null

    fun setIconText(textView: TextView, stringResId: Int) {
        val context = textView.context
        // The typeface is loaded from assets on every call.
        val typeface = Typeface.createFromAsset(context.assets, Constants.iconFontPath)
        // The text changes only for a positive resource id, but the icon font is applied either
        // way.
        if (stringResId > 0) {
            val iconUnicode = context.getString(stringResId)
            textView.text = iconUnicode
        }
        textView.typeface = typeface
    }

    fun parseSvga(assetsName: String, callback: SVGAParser.ParseCompletion) {
        // The parser is built on first use from the application context and reused afterwards.
        if (svgaParser == null) {
            svgaParser = SVGAParser(EnvironmentService.getInstance().context)
        }
        svgaParser?.a(assetsName, callback)
    }

}
