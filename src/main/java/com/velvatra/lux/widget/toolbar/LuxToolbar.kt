/*
 * A FrameLayout whose left, right and centre containers are each one bar tall and anchored to the
 * bottom edge. onMeasure forces the height to the bar plus any status-bar space, so that extra
 * room appears above the items. Items build their views through ToolbarItem.createView, which
 * reads iconTypeface and itemTextColor from this toolbar. Those values should be set before items
 * are added. Most setters return this for chaining, and several are alternative names for one
 * another.
 */
package com.velvatra.lux.widget.toolbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.LuxStatusBarHelper

/**
 * A title bar: items on the left and right, a centred title (or custom centre view) and an
 * optional bottom line. Immersive, it draws under the status bar and grows by its height.
 */
open class LuxToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 44dp for the item row, not counting any status-bar space.
     */
    private val barHeight = LuxScreenUtil.dp2px(44f)
    private val leftContainer = LinearLayout(context)
    /**
     * Given a resource id so the right-hand items can be found with findViewById.
     */
    private val rightContainer = LinearLayout(context).apply { id = com.velvatra.lux.R.id.rightButtons }
    private val centerContainer = FrameLayout(context)
    private val titleView = TextView(context)
    private val bottomLine = View(context)
    /**
     * immersive, statusBarVisible and immersionType 1 each add the status bar's height to the
     * toolbar.
     */
    private var immersive = false
    private var statusBarVisible = false
    private var immersionType = 0
    /**
     * Read by ToolbarItem when it creates an icon item, so changing it later does not restyle
     * existing items.
     */
    internal var iconTypeface: Typeface? = null
    internal var itemTextColor = Color.parseColor("#FF1D1D1D")

    init {
        // Bottom gravity keeps the items in the lower 44dp when status-bar space is added above
        // them.
        addView(leftContainer, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START or Gravity.BOTTOM))
        addView(rightContainer, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END or Gravity.BOTTOM))
        titleView.textSize = 17f
        titleView.setTextColor(itemTextColor)
        titleView.gravity = Gravity.CENTER
        titleView.maxLines = 1
        centerContainer.addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        // Centred on the whole toolbar width, not on the space between the left and right items.
        addView(centerContainer, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM))
        bottomLine.setBackgroundColor(Color.parseColor("#FFEEEEEE"))
        bottomLine.visibility = View.GONE
        addView(bottomLine, LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM))
    }

    fun addLeftItem(item: ToolbarItem): LuxToolbar {
        leftContainer.addView(item.createView(this))
        return this
    }

    fun addItem(item: ToolbarItem): LuxToolbar = addLeftItem(item)

    fun addRightItem(item: ToolbarItem): LuxToolbar {
        rightContainer.addView(item.createView(this))
        return this
    }

    fun setTitle(title: CharSequence?): LuxToolbar {
        titleView.text = title
        return this
    }

    fun setTitleText(title: CharSequence?): LuxToolbar = setTitle(title)

    fun setTitleColor(color: Int): LuxToolbar {
        titleView.setTextColor(color)
        return this
    }

    /** A shadow under the bar (elevation), as Doric pages ask for it. */
    fun setShowShadow(show: Boolean): LuxToolbar {
        // 2dp of elevation when shown, 0 otherwise.
        elevation = if (show) LuxScreenUtil.dp2px(2f).toFloat() else 0f
        return this
    }

    fun getTitleView(): TextView = titleView

    fun setDividerVisible(visible: Boolean): LuxToolbar {
        bottomLine.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setLineVisible(visible: Boolean): LuxToolbar = setDividerVisible(visible)

    fun setShowDivider(visible: Boolean): LuxToolbar = setDividerVisible(visible)

    fun setBottomLineVisible(visible: Boolean): LuxToolbar = setDividerVisible(visible)

    /** The icon font (an asset path) of the icon items added from now on. */
    fun setIconFont(assetPath: String): LuxToolbar {
        // If the font fails to load, the previous typeface stays.
        iconTypeface = runCatching { Typeface.createFromAsset(context.assets, assetPath) }.getOrNull() ?: iconTypeface
        return this
    }

    fun setIconFontAsset(assetPath: String): LuxToolbar = setIconFont(assetPath)

    /** The icon font as a font resource. */
    fun setFontFamily(fontRes: Int): LuxToolbar {
        // Same fallback as setIconFont: if the font resource fails to load, the previous typeface
        // is kept.
        iconTypeface = runCatching { ResourcesCompat.getFont(context, fontRes) }.getOrNull() ?: iconTypeface
        return this
    }

    /** Replaces the title by the layout, returning its view. */
    fun inflateView(layoutRes: Int): View {
        // Inflated with the container for its layout params but not attached; addCenterView
        // attaches it.
        val view = LayoutInflater.from(context).inflate(layoutRes, centerContainer, false)
        return addCenterView(view)
    }

    fun addCenterView(layoutRes: Int): View = inflateView(layoutRes)

    fun addCenterView(view: View): View {
        // Also removes the title view, so setTitle still updates titleView but it is no longer
        // shown.
        centerContainer.removeAllViews()
        centerContainer.addView(view)
        return view
    }

    fun setImmersive(immersive: Boolean): LuxToolbar {
        this.immersive = immersive
        // Only an Activity context can make the status bar translucent. Otherwise only the height
        // changes.
        if (immersive) (context as? Activity)?.let { LuxStatusBarHelper.translucent(it) }
        // Asks for a new measure so onMeasure picks up the new height.
        requestLayout()
        return this
    }

    fun setStatusBarVisible(visible: Boolean): LuxToolbar {
        statusBarVisible = visible
        requestLayout()
        return this
    }

    /** 1 keeps the status bar's height in the toolbar; others leave it to the content. */
    fun setImmersionType(type: Int): LuxToolbar {
        immersionType = type
        requestLayout()
        return this
    }

    private fun statusBarSpace(): Int =
        if (immersive || statusBarVisible || immersionType == 1) LuxStatusBarHelper.getStatusBarHeight(context) else 0

    fun getToolbarHeight(): Int = barHeight + statusBarSpace()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced, so the height set in a layout file has no effect;
        // only the width is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getToolbarHeight(), MeasureSpec.EXACTLY))
    }
}
