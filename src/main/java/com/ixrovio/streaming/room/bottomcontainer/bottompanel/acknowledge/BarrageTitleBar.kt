package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixrovio.streaming.R

/**
 * Title bar of the barrage dialogs: a left, a middle (title, with an optional icon-font glyph
 * after it) and a right item. Each setter shows its item and returns the bar, so the item's view
 * can be looked up next (tvLeftView, tvMiddleView, tvIconFont, tvRightView).
 */
class BarrageTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    object ItemType {
        const val TEXT = 0
        const val TEXT_ICON_FONT = 1
    }

    /**
     * One item: its text (title/resId) and icon-font glyph (iconId) as string resources, its text
     * colour as a colour resource; 0 leaves a part out.
     */
    class Item {
        var title: Int = 0
        var iconId: Int = 0
        var color: Int = 0
        var type: Int = ItemType.TEXT

        var resId: Int
            get() = title
            set(value) {
                title = value
            }

        fun setTextRes(res: Int) {
            title = res
        }

        fun setIconRes(res: Int) {
            iconId = res
        }

        fun setTextColorRes(res: Int) {
            color = res
        }

        fun setItemType(itemType: Int) {
            type = itemType
        }
    }

    private val leftView = newTextView(R.id.tvLeftView)
    private val middleView = newTextView(R.id.tvMiddleView)
    private val iconFontView = newTextView(R.id.tvIconFont)
    private val rightView = newTextView(R.id.tvRightView)

    init {
        val middle = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(middleView)
            addView(iconFontView)
        }
        addView(leftView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(middle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    private fun newTextView(viewId: Int): TextView = TextView(context).apply {
        id = viewId
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    /**
     * Hides every item.
     */
    fun reset(): BarrageTitleBar {
        listOf(leftView, middleView, iconFontView, rightView).forEach {
            it.text = null
            it.visibility = View.GONE
        }
        return this
    }

    fun setLeftItem(item: Item): BarrageTitleBar {
        show(leftView, item.title, item.iconId, item.color)
        return this
    }

    /**
     * The title; TEXT_ICON_FONT also shows the item's glyph after it.
     */
    fun setMiddleItem(item: Item): BarrageTitleBar {
        show(middleView, item.title, if (item.title == 0) item.iconId else 0, item.color)
        if (item.type == ItemType.TEXT_ICON_FONT && item.title != 0) {
            show(iconFontView, 0, item.iconId, item.color)
        } else {
            iconFontView.visibility = View.GONE
        }
        return this
    }

    fun setRightItem(item: Item): BarrageTitleBar {
        show(rightView, item.title, item.iconId, item.color)
        return this
    }

    fun setTitleItem(item: Item): BarrageTitleBar = setMiddleItem(item)

    fun addLeftItem(item: Item): BarrageTitleBar = setLeftItem(item)

    fun addMiddleItem(item: Item): BarrageTitleBar = setMiddleItem(item)

    fun addRightItem(item: Item): BarrageTitleBar = setRightItem(item)

    fun getRightView(): TextView = rightView

    fun <T : View> findView(viewId: Int): T = findViewById(viewId)

    /**
     * Shows the text resource, else the glyph resource; an item with neither keeps the view's own text.
     */
    private fun show(view: TextView, textRes: Int, iconRes: Int, colorRes: Int) {
        val res = if (textRes != 0) textRes else iconRes
        if (res != 0) {
            view.setText(res)
        }
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(context, colorRes))
        }
        view.visibility = View.VISIBLE
    }
}
