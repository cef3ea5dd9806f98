/*
 * A centred, single-line TextView tab that switches between two colours on select and deselect. It
 * also reports where its text lies, so the indicator can sit under the text.
 */
package com.velvatra.lux.component.tab.title

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.velvatra.lux.utils.LuxScreenUtil

/** A text tab: the selected colour when selected, the normal colour otherwise. */
open class SimplePagerTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), IMeasurablePagerTitleView {

    var selectedColor: Int = Color.BLACK
    var normalColor: Int = Color.GRAY

    init {
        gravity = Gravity.CENTER
        val padding = LuxScreenUtil.dp2px(10f)
        setPadding(padding, 0, padding, 0)
        setSingleLine()
    }

    override fun onSelected(index: Int, totalCount: Int) = setTextColor(selectedColor)

    override fun onDeselected(index: Int, totalCount: Int) = setTextColor(normalColor)

    /**
     * Enter and leave do nothing, so the colour changes only when the tab is selected or
     * deselected, not while the pager scrolls.
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

    private fun textBounds(): Rect {
        val bounds = Rect()
        paint.getTextBounds(text.toString(), 0, text.length, bounds)
        return bounds
    }

    /**
     * Left and right add the view's left edge, which gives container coordinates: left 200, width
     * 120 and text 60 wide give 230 to 290. Top and bottom are measured from the view's own top.
     */
    override fun getContentLeft(): Int = left + width / 2 - textBounds().width() / 2

    override fun getContentTop(): Int = height / 2 - textBounds().height() / 2

    override fun getContentRight(): Int = left + width / 2 + textBounds().width() / 2

    override fun getContentBottom(): Int = height / 2 + textBounds().height() / 2
}
