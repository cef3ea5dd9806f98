/*
 * Builds a fixed view tree in code. A 56dp row holds a weighted text column followed by a switch
 * and an arrow text, and a 1px line overlays the bottom edge. The subtitle, switch and arrow start
 * hidden; setSubTitle, showSwitch and showArrow make them visible. The SwitchCompat's check
 * changes are passed to the cell's own listener, with the cell as the source.
 */
package com.velvatra.lux.widget.cell

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * The basic list cell: a title and subtitle on the left; a switch or an arrow (an icon-font
 * glyph) on the right; an optional bottom line with its own margins.
 */
class LuxBaseCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The listener receives the cell, so one listener can serve several cells and tell them apart.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(cell: LuxBaseCell, isChecked: Boolean)
    }

    private val titleView = TextView(context)
    private val subTitleView = TextView(context)
    private val switchView = SwitchCompat(context)
    private val arrowView = TextView(context)
    private val bottomLine = View(context)
    private var checkedListener: OnCheckedChangeListener? = null

    init {
        // 16dp of padding on the left and right of the row, with none at the top or bottom.
        val padding = LuxScreenUtil.dp2px(16f)
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(padding, 0, padding, 0)
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.addView(titleView)
        texts.addView(subTitleView)
        // Hidden until setSubTitle gives non-empty text, so a lone title sits vertically centred
        // in the row.
        subTitleView.visibility = View.GONE
        // Zero width with weight 1 lets the text column take all the space the switch and arrow
        // leave, which pushes those two to the right end.
        row.addView(texts, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        switchView.visibility = View.GONE
        row.addView(switchView)
        arrowView.visibility = View.GONE
        row.addView(arrowView)
        // The row's height is fixed at 56dp whatever the text sizes are.
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LuxScreenUtil.dp2px(56f)))
        bottomLine.setBackgroundColor(Color.parseColor("#EEEEEE"))
        // Bottom gravity lays the 1px line over the row's lower edge instead of below it.
        addView(bottomLine, LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM))
        // CompoundButton calls this for user taps and for setSwitchChecked alike, but only when
        // the checked state actually changes.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            checkedListener?.onCheckedChanged(this, isChecked)
        }
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setSubTitle(subTitle: String?) {
        subTitleView.text = subTitle
        // Null and "" both hide the subtitle.
        subTitleView.visibility = if (subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** px */
    fun setTitleSize(size: Int) = titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())

    /** px */
    fun setSubTitleSize(size: Int) = subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())

    fun setTitleColor(color: Int) = titleView.setTextColor(color)

    fun setSubTitleColor(color: Int) = subTitleView.setTextColor(color)

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        checkedListener = listener
    }

    fun setSwitchChecked(checked: Boolean) {
        // Changing the state from code also reaches the cell's listener through the switch
        // callback set up in init.
        switchView.isChecked = checked
    }

    fun isSwitchChecked(): Boolean = switchView.isChecked

    fun showSwitch(show: Boolean) {
        // The switch and arrow are independent and can both show, with the switch first.
        switchView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showArrow(show: Boolean) {
        arrowView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The arrow's glyph. */
    fun setArrowText(text: String?) {
        arrowView.text = text
    }

    /** px */
    fun setArrowSize(size: Int) = arrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())

    fun setArrowColor(color: Int) = arrowView.setTextColor(color)

    fun showBottomLine(show: Boolean) {
        bottomLine.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The cast holds because init added the line with FrameLayout params. requestLayout makes the
     * new margin take effect.
     */
    fun setBottomLineMarginLeft(margin: Int) {
        (bottomLine.layoutParams as LayoutParams).leftMargin = margin
        bottomLine.requestLayout()
    }

    fun setBottomLineMarginRight(margin: Int) {
        (bottomLine.layoutParams as LayoutParams).rightMargin = margin
        bottomLine.requestLayout()
    }
}
