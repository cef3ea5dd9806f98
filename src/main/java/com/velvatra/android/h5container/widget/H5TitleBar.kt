/*
 * Builds the title bar from a LuxToolbar with two left items and one right item, and exposes
 * setters for the title, the second left item's listener and visibility, and the right item's
 * text, listener and visibility. The first left item's click calls onBackPressed only when the
 * context is an Activity; otherwise it does nothing. setRightButton works out the right item's
 * text and shows the item only when that text is non-empty, so the right item stays hidden from
 * construction until a page sets one.
 */
package com.velvatra.android.h5container.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velvatra.h5container.R
import com.velvatra.lux.widget.toolbar.LuxToolbar
import com.velvatra.lux.widget.toolbar.ToolbarItem

/**
 * The title bar of H5 pages: back and close on the left, the page title, and a right button that a
 * page sets (text, or the edit glyph).
 */
open class H5TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val toolbar = LuxToolbar(context)
    private val backItem = ToolbarItem(0, "\u2039").setOnClickListener { (context as? Activity)?.onBackPressed() }
    private val closeItem = ToolbarItem(0, "\u00d7")
    private val rightItem = ToolbarItem(0, "")

    init {
        addView(toolbar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        toolbar.addLeftItem(backItem).addLeftItem(closeItem).addRightItem(rightItem)
        // The right item's view gets a fixed id so it can be looked up by that id; the safe call
        // skips this when the item has no view.
        rightItem.view?.id = R.id.right_button
        rightItem.setVisibility(View.GONE)
    }

    fun getToolbar(): LuxToolbar = toolbar

    fun setTitle(title: CharSequence?) {
        toolbar.setTitle(title)
    }

    fun setCloseButtonListener(listener: OnClickListener?) {
        closeItem.setOnClickListener(listener)
    }

    fun setCloseButtonVisible(visible: Boolean) {
        closeItem.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setRightButtonListener(listener: OnClickListener?) {
        rightItem.setOnClickListener(listener)
    }

    fun setRightButtonVisible(visible: Boolean) {
        rightItem.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /** The edit glyph, or the name; with neither (TypeIcon.DEFAULT) the button hides. */
    @JvmOverloads
    fun setRightButton(type: TypeIcon?, name: String?, icon: String?, scheme: String? = null) {
        val text = when {
            // The edit type wins over any name: FAKE_ACTION_EDIT with the name "Save" still shows
            // the edit glyph. DEFAULT with a null or empty name gives "", which hides the button.
            type == TypeIcon.FAKE_ACTION_EDIT -> "\u270e"
            !name.isNullOrEmpty() -> name
            else -> ""
        }
        rightItem.setText(text)
        setRightButtonVisible(text.isNotEmpty())
    }
}
