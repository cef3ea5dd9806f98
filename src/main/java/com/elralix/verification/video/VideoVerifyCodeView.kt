/*
 * Shows a code string as a horizontal row of fixed-size boxes, one bold, centred TextView per
 * character. setText clears the row and calls addCharView once for each character. addCharView
 * reads the size, colour, text size and background fields as they are at that moment. So these
 * fields must be set before setText, and changing them later does not restyle boxes already added.
 */
package com.elralix.verification.video

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.verification.R
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.utils.getDrawable

class VideoVerifyCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var itemWidth = dp2px(56)
    var itemHeight = dp2px(56)
    var textColor: Int = Color.WHITE
    var textSize: Int = dp2px(30)
    /**
     * Used as both the left and right margin, so neighbouring boxes sit twice this far apart and
     * each outer edge gets it once.
     */
    val itemDividerWidth = dp2px(10)
    /**
     * The same Drawable instance is assigned to every box; if null, the boxes are left without a
     * background.
     */
    var itemBackground: Drawable? = getDrawable(R.drawable.verify_video_code_bg)

    init {
        AppMethodBeat.i(15073)
        // Horizontal, so the boxes line up left to right in character order.
        orientation = HORIZONTAL
        AppMethodBeat.o(15073)
    }

    /**
     * 设置要显示的文字，每个字符一个view
     */
    fun setText(code: String) {
        AppMethodBeat.i(15069)
        // Clearing first makes repeated calls replace the row instead of appending to it; an empty
        // string leaves the row empty.
        removeAllViews()
        for (char in code) {
            addCharView(char)
        }
        AppMethodBeat.o(15069)
    }

    /**
     * 添加一个文字的view
     */
    private fun addCharView(char: Char) {
        AppMethodBeat.i(15071)
        val charView = TextView(context)
        charView.text = char.toString()
        charView.setTextColor(textColor)
        charView.gravity = Gravity.CENTER
        charView.typeface = Typeface.DEFAULT_BOLD
        // COMPLEX_UNIT_PX means textSize is applied as raw pixels, with no scaling as sp.
        charView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        val params = LayoutParams(itemWidth, itemHeight)
        params.leftMargin = itemDividerWidth
        params.rightMargin = itemDividerWidth

        itemBackground?.let {
            charView.background = it
        }

        addView(charView, params)
        AppMethodBeat.o(15071)
    }
}
