/*
 * A RecyclerView adapter that shows a list of string items in one of four display modes. Each mode
 * picks an icon-font glyph or a loaded image, plus a text color. Mode and data change together
 * through updateItems. In image mode, names and icon URLs are resolved against the base path, so
 * setBasePath should come before that data is bound. Selection holds at most one item and is set
 * only by selectAndScrollTo; it and the first-item highlight flag trigger full rebinds.
 */
package com.ixrovio.beauty.dialog.styleupdate.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.beauty.R
import com.ixrovio.beauty.utils.BeautyConvertBasicUtil
import com.ixrovio.beauty.utils.BeautyConvertMakeupUtil
import com.ixrovio.lego.iconfont.IconFontUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class BeautyUpdateAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.beauty_update_item, data) {

    companion object {
        const val MODE_BASIC = 0
        const val MODE_ICON = 1

        const val MODE_TEXT = 2
        const val MODE_IMAGE = 3
    }

    private var mode = MODE_BASIC

    private var isHighlightFirst: Boolean = false

    /**
     * Keyed by item text, so duplicate strings in the list all render as selected.
     */
    private val selectedItems = HashSet<String>()

    /**
     * Empty means no path, because setBasePath maps null to an empty string.
     */
    private var basePath = ""

    private val blackColor by lazy { Color.parseColor("#FF111111") }
    private val greyColor by lazy { Color.parseColor("#FF999999") }
    private val blueColor by lazy { Color.parseColor("#5283ff") }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // The icon font is applied once when the holder is created, not on every bind.
        IconFontUtils.applyIconFont(holder.getView<TextView>(R.id.iconFont))
        return holder
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val selected = selectedItems.contains(item)

        val dest = helper.getView<TextView>(R.id.dest)
        val iconLayout = helper.getView<View>(R.id.iconFontLayout)
        val iconFont = helper.getView<TextView>(R.id.iconFont)

        val iconImageLayout = helper.getView<View>(R.id.iconImageLayout)
        val imageView = helper.getView<YppImageView>(R.id.imageView)
        val imageViewMask = helper.getView<ImageView>(R.id.imageViewMask)

        when (mode) {
            MODE_BASIC -> {
                iconLayout.visibility = View.VISIBLE
                iconImageLayout.visibility = View.GONE
                val iconRes = BeautyConvertBasicUtil.getTitleResId(item)
                // Items without a title resource fall back to a default glyph.
                iconFont.setText(if (iconRes != null) iconRes else R.string.llux_xe704)
                dest.text = item
                // The first item is greyed out unless highlighting is enabled
                val textColor = if (helper.adapterPosition == 0)
                    if (isHighlightFirst) blackColor else greyColor
                else if (selected) blueColor else blackColor
                // Position 0 ignores selection. With highlighting off it stays grey even when
                // selected; other rows are blue when selected and black otherwise.
                dest.setTextColor(textColor)
                iconFont.setTextColor(textColor)
            }
            MODE_ICON -> {
                iconLayout.visibility = View.VISIBLE
                iconImageLayout.visibility = View.GONE
                dest.text = item
                // Unlike basic mode, position 0 gets no special color here.
                val iconRes = BeautyConvertBasicUtil.getTitleResId(item)
                iconFont.setText(if (iconRes != null) iconRes else R.string.llux_xe704)
                val textColor = if (selected) blueColor else blackColor
                dest.setTextColor(textColor)
                iconFont.setTextColor(textColor)
            }
            MODE_TEXT -> {
                iconLayout.visibility = View.VISIBLE
                iconImageLayout.visibility = View.GONE
                dest.text = item
                // The glyph comes from the makeup style lookup rather than the basic title lookup;
                // the color rule matches basic mode.
                val iconRes = BeautyConvertMakeupUtil.getStyleIconRes(item)
                iconFont.setText(if (iconRes != null) iconRes else R.string.llux_xe704)
                val textColor = if (helper.adapterPosition == 0)
                    if (isHighlightFirst) blackColor else greyColor
                else if (selected) blueColor else blackColor
                dest.setTextColor(textColor)
                iconFont.setTextColor(textColor)
            }
            MODE_IMAGE -> {
                val textColor = if (selected) blueColor else blackColor

                dest.setTextColor(textColor)
                val name = BeautyConvertMakeupUtil.getTextName(basePath, item)
                dest.text = name

                // This one literal item shows the fallback glyph instead of an image.
                if (item == "无") {
                    iconLayout.visibility = View.VISIBLE
                    iconImageLayout.visibility = View.GONE
                    iconFont.setTextColor(textColor)
                    iconFont.setText(R.string.llux_xe704)
                } else {
                    // INVISIBLE rather than GONE, so the glyph layout still takes up its space.
                    iconLayout.visibility = View.INVISIBLE
                    iconImageLayout.visibility = View.VISIBLE

                    // The mask overlays the image to mark the selected row.
                    imageViewMask.visibility = if (selected) View.VISIBLE else View.GONE

                    val icon = BeautyConvertMakeupUtil.getIconUrl(basePath, item)
                    // With no URL the image view is made invisible and no load is started.
                    imageView.visibility = if (icon != null) View.VISIBLE else View.INVISIBLE
                    if (icon != null) {
                        imageView.loadUrl(icon)
                    }
                }
            }
        }
        // Row selected state mirrors the set, so state-based backgrounds follow the selection.
        helper.itemView.isSelected = selected
    }

    fun updateItems(data: List<String>, mode: Int) {
        // The mode is set before replaceData, so the rebind it causes already uses the new mode.
        this.mode = mode
        replaceData(data)
    }

    fun setBasePath(basePath: String?) {
        this.basePath = basePath ?: ""
    }

    fun selectAndScrollTo(item: String?, recyclerView: RecyclerView) {
        // A null item leaves the current selection untouched.
        item ?: return
        selectedItems.clear()
        selectedItems.add(item)
        val index = data.indexOf(item)
        // An item missing from the list is still selected but causes no scroll.
        if (index >= 0) {
            recyclerView.smoothScrollToPosition(index)
        }
        // Full rebind, because the previously selected row's position is not tracked.
        notifyDataSetChanged()
    }

    fun setHighlightFirst(highlightFirst: Boolean) {
        // Skips the rebind when the flag does not change.
        if (this.isHighlightFirst != highlightFirst) {
            this.isHighlightFirst = highlightFirst
            notifyDataSetChanged()
        }
    }
}
