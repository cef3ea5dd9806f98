package com.velvatra.lux.widget.toolbar

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.velvatra.lux.utils.LuxScreenUtil
import com.elralix.ui.widget.bottomnavigation.RedDotBadgeItem
import com.velvatra.lib.reddot.view.BadgeView

/**
 * An item of a LuxToolbar. Type 0 shows text, type 1 an icon-font glyph (a string resource or the
 * glyph text), type 2 the given view. Setters made before the item is added are kept and applied
 * when the toolbar creates its view.
 */
class ToolbarItem(val type: Int, private val value: Any?) {

    var view: View? = null
        private set
    private var text: CharSequence? = null
    private var textColor: Int? = null
    private var visibility = View.VISIBLE
    private var typeface: Typeface? = null
    private var fontName: String? = null
    private var fontRes = 0
    private var clickListener: View.OnClickListener? = null
    private var badge: RedDotBadgeItem? = null

    fun setOnClickListener(listener: View.OnClickListener?): ToolbarItem {
        clickListener = listener
        view?.setOnClickListener(listener)
        return this
    }

    fun setClickListener(listener: View.OnClickListener?): ToolbarItem = setOnClickListener(listener)

    fun setVisibility(visibility: Int): ToolbarItem {
        this.visibility = visibility
        view?.visibility = visibility
        return this
    }

    fun setText(text: CharSequence?): ToolbarItem {
        this.text = text
        (view as? TextView)?.text = text
        return this
    }

    fun setTextColor(color: Int): ToolbarItem {
        textColor = color
        (view as? TextView)?.setTextColor(color)
        return this
    }

    fun setTypeface(typeface: Typeface?): ToolbarItem {
        this.typeface = typeface
        (view as? TextView)?.typeface = typeface
        return this
    }

    /** The icon font's asset path. */
    fun setFontName(fontName: String?): ToolbarItem {
        this.fontName = fontName
        view?.let { applyFont(it) }
        return this
    }

    /** The icon font as a font resource. */
    fun setFontRes(fontRes: Int): ToolbarItem {
        this.fontRes = fontRes
        view?.let { applyFont(it) }
        return this
    }

    /** The badge shows at the item's top end once the item is added to a toolbar. */
    fun setBadge(badge: RedDotBadgeItem?): ToolbarItem {
        this.badge = badge
        return this
    }

    private fun applyFont(view: View) {
        val textView = view as? TextView ?: return
        val font = fontName?.let { name -> runCatching { Typeface.createFromAsset(view.context.assets, name) }.getOrNull() }
            ?: fontRes.takeIf { it != 0 }?.let { res -> runCatching { androidx.core.content.res.ResourcesCompat.getFont(view.context, res) }.getOrNull() }
        if (font != null) textView.typeface = font
    }

    /** Makes (once) the view of this item for the toolbar. */
    internal fun createView(toolbar: LuxToolbar): View {
        view?.let { return it }
        val created: View = if (type == 2 && value is View) {
            // A passed-in text without side padding gets the text items' 12dp.
            value.apply { if (this is TextView && paddingLeft == 0 && paddingRight == 0) LuxScreenUtil.dp2px(12f).let { setPadding(it, paddingTop, it, paddingBottom) } }
        } else {
            TextView(toolbar.context).apply {
                gravity = Gravity.CENTER
                val padding = LuxScreenUtil.dp2px(12f)
                setPadding(padding, 0, padding, 0)
                setTextColor(toolbar.itemTextColor)
                if (type == 1) {
                    textSize = 22f
                    toolbar.iconTypeface?.let { typeface = it }
                } else {
                    textSize = 15f
                }
                text = when (value) {
                    is Int -> if (value != 0) context.getString(value) else ""
                    is CharSequence -> value
                    else -> ""
                }
            }
        }
        view = created
        // A passed-in view wraps its content, centred in the bar as the text items' text is.
        created.layoutParams = LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, if (created === value) FrameLayout.LayoutParams.WRAP_CONTENT else FrameLayout.LayoutParams.MATCH_PARENT
        ).apply { gravity = Gravity.CENTER_VERTICAL }
        (created as? TextView)?.let { tv ->
            text?.let { tv.text = it }
            textColor?.let { tv.setTextColor(it) }
            typeface?.let { tv.typeface = it }
        }
        applyFont(created)
        created.visibility = visibility
        created.setOnClickListener(clickListener)
        val badge = badge ?: return created
        val badgeView = BadgeView(toolbar.context)
        badge.bindView(badgeView)
        badge.apply()
        return FrameLayout(toolbar.context).apply {
            layoutParams = created.layoutParams
            addView(created)
            addView(badgeView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
    }
}
