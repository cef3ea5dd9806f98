/*
 * Builds a horizontal notice row from an inflated layout and fills it from XML attributes or from
 * chainable setters. Icon, close, arrow and image views are created lazily on first use, then
 * reused. An icon and an image share position 1 of cellContent, so showing one removes the other.
 * The stored textColor is applied to the text and to every icon, including icons created later.
 * The end frame holds either the arrow or one custom view, tracked through arrowVisible.
 */
package com.velvatra.lux.widget.cell

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.R
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.utils.applyLineSpacing
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.widget.LuxIconFont

/**
 * 公告类型的 Cell
 */
class LuxNoticeCell : LinearLayout {
    /**
     * Created on the first setCloseVisible call and kept afterwards; later calls only change its
     * visibility.
     */
    private var closeIcon: LuxIconFont? = null
    /**
     * Only one of iconView and imageView exists at a time, because showIcon and showImage each
     * remove and null the other.
     */
    private var iconView: LuxIconFont? = null
    private var imageView: YppImageView? = null
    private var arrowIcon: LuxIconFont? = null
    /**
     * Tracks whether the arrow is what cellEndFr shows. setEndView and clearEndView reset it so
     * that a later setArrowVisible(true) adds the arrow again.
     */
    private var arrowVisible: Boolean = false
    /**
     * Read by createIconFont, so icons created after a color change use the new color.
     */
    private var textColor: Int = 0
    private var singleLine: Boolean = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(29801)
        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER_VERTICAL
        // The layout must be inflated before applyAttributes, because that method looks up
        // cellText and the frames through findViewById.
        inflate(context, R.layout.lux_notice_cell_layout, this)
        applyAttributes(context, attrs)
        AppMethodBeat.o(29801)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        AppMethodBeat.i(29777)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LuxNoticeCell)
        // textColor is read first so that any icon created further down in this method already
        // gets the right color.
        textColor = ta.getColor(R.styleable.LuxNoticeCell_lux_textColor, resources.getColor(R.color.lux_c20))
        singleLine = ta.getBoolean(R.styleable.LuxNoticeCell_lux_singleLine, false)
        val notice = ta.getString(R.styleable.LuxNoticeCell_lux_notice)
        val showClose = ta.getBoolean(R.styleable.LuxNoticeCell_lux_showClose, false)
        val showArrow = ta.getBoolean(R.styleable.LuxNoticeCell_lux_showArrow, false)
        val icon = ta.getResourceId(R.styleable.LuxNoticeCell_lux_noticeIcon, 0)
        val iconFontPath = ta.getString(R.styleable.LuxNoticeCell_lux_fontPath)
        val iconFontFamily = ta.getResourceId(R.styleable.LuxNoticeCell_lux_fontFamily, 0)
        // The default is Gravity.START, so the text gravity is always set unless the attribute
        // holds a negative value.
        val textGravity = ta.getInt(R.styleable.LuxNoticeCell_lux_textGravity, Gravity.START)
        if (textGravity >= 0) {
            findViewById<TextView>(R.id.cellText).gravity = textGravity
        }
        // The attributes are recycled after all values are copied into locals and before any views
        // are built.
        ta.recycle()

        if (singleLine) {
            setMarquee()
        }

        if (showArrow) {
            setArrowVisible(true)
        }

        if (showClose) {
            setCloseVisible(true)
        }

        // A font-family resource wins over a font path. If neither is given, the icon attribute is
        // ignored and no icon view is created.
        if (iconFontFamily != 0) {
            setIcon(icon, iconFontFamily)
        } else if (iconFontPath != null) {
            setIconFont(icon, iconFontPath)
        }
        findViewById<TextView>(R.id.cellText).text = notice
        findViewById<TextView>(R.id.cellText).applyLineSpacing()
        findViewById<TextView>(R.id.cellText).setTextColor(textColor)
        closeIcon?.setTextColor(textColor)
        iconView?.setTextColor(textColor)
        arrowIcon?.setTextColor(textColor)
        AppMethodBeat.o(29777)
    }

    /**
     * Setting the view as selected is what makes a single-line TextView start scrolling. A repeat
     * limit of -1 makes the marquee repeat without end.
     */
    fun setMarquee(): LuxNoticeCell {
        AppMethodBeat.i(29778)
        findViewById<TextView>(R.id.cellText).apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1
            isSelected = true
        }
        AppMethodBeat.o(29778)
        return this
    }

    fun setTextGravity(textGravity: Int): LuxNoticeCell {
        AppMethodBeat.i(29779)
        findViewById<TextView>(R.id.cellText).gravity = textGravity
        AppMethodBeat.o(29779)
        return this
    }

    fun setText(text: String): LuxNoticeCell {
        AppMethodBeat.i(29780)
        findViewById<TextView>(R.id.cellText).text = text
        AppMethodBeat.o(29780)
        return this
    }

    /**
     * Besides recoloring the existing views, the color is stored so that icons created later by
     * createIconFont match it.
     */
    fun setTextColor(@ColorInt textColor: Int): LuxNoticeCell {
        AppMethodBeat.i(29781)
        this.textColor = textColor
        findViewById<TextView>(R.id.cellText).setTextColor(textColor)
        closeIcon?.setTextColor(this.textColor)
        iconView?.setTextColor(this.textColor)
        arrowIcon?.setTextColor(this.textColor)
        AppMethodBeat.o(29781)
        return this
    }

    fun setCloseVisible(visible: Boolean): LuxNoticeCell {
        AppMethodBeat.i(29782)
        if (closeIcon == null) {
            closeIcon = createIconFont()
            closeIcon?.setPadding(0, 0, LuxScreenUtil.dp2px(8f), 0)
            closeIcon?.setText(R.string.lux_iconfont_16_close2)
            // The close icon sits inside cellCloseFr, which is the view that receives the close
            // click listener.
            findViewById<FrameLayout>(R.id.cellCloseFr).addView(closeIcon)
        }
        closeIcon?.visibility = if (visible) VISIBLE else GONE
        AppMethodBeat.o(29782)
        return this
    }

    /**
     * A fontFamily of 0 leaves the icon view's current font unchanged and only sets the glyph
     * text.
     */
    fun setIcon(icon: Int, fontFamily: Int): LuxNoticeCell {
        AppMethodBeat.i(29783)
        // If an image is showing, showIcon removes it, so the icon replaces the image.
        if (iconView == null) {
            showIcon()
        }
        if (fontFamily != 0) {
            iconView?.setFont(fontFamily)
        }
        iconView?.setText(icon)
        AppMethodBeat.o(29783)
        return this
    }

    fun setIconFont(icon: Int, fontFamilyPath: String?): LuxNoticeCell {
        AppMethodBeat.i(29784)
        if (iconView == null) {
            showIcon()
        }
        // A null or empty path keeps the current font.
        if (!fontFamilyPath.isNullOrEmpty()) {
            iconView?.setFont(fontFamilyPath)
        }
        iconView?.setText(icon)
        AppMethodBeat.o(29784)
        return this
    }

    /**
     * The image view is returned so callers can configure it further. If an icon is showing,
     * showImage removes it first.
     */
    fun setImageUrl(url: String): YppImageView? {
        AppMethodBeat.i(29786)
        if (imageView == null) {
            showImage()
        }

        imageView?.loadUrl(url)
        AppMethodBeat.o(29786)
        return imageView
    }

    fun setImageDrawable(drawable: Drawable): YppImageView? {
        AppMethodBeat.i(29787)
        if (imageView == null) {
            showImage()
        }

        imageView?.loadDrawable(drawable)
        AppMethodBeat.o(29787)
        return imageView
    }

    fun setImageResource(res: Int): YppImageView? {
        AppMethodBeat.i(29788)
        if (imageView == null) {
            showImage()
        }
        imageView?.loadResource(res)
        AppMethodBeat.o(29788)
        return imageView
    }

    private fun showImage() {
        AppMethodBeat.i(29789)
        // The image is an oval, 16dp wide and as tall as the row, with an 8dp end margin.
        imageView = YppImageView(context).setOval()
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        val lp = LayoutParams(16f.dp2px(), LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.marginEnd = 8f.dp2px()
        imageView?.layoutParams = lp
        // Index 1 places the image after the first child of cellContent, in the same slot that
        // showIcon uses.
        findViewById<LinearLayout>(R.id.cellContent).addView(imageView, 1)

        iconView?.let {
            findViewById<LinearLayout>(R.id.cellContent).removeView(it)
        }
        iconView = null
        AppMethodBeat.o(29789)
    }

    private fun showIcon() {
        AppMethodBeat.i(29790)
        iconView = createIconFont()
        // The icon gets its 8dp gap from end padding, while the image gets its gap from an end
        // margin.
        iconView?.setPadding(0, 0, LuxScreenUtil.dp2px(8f), 0)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        iconView?.layoutParams = lp
        findViewById<LinearLayout>(R.id.cellContent).addView(iconView, 1)

        imageView?.let {
            findViewById<LinearLayout>(R.id.cellContent).removeView(it)
        }
        imageView = null
        AppMethodBeat.o(29790)
    }

    fun setArrowVisible(visible: Boolean): LuxNoticeCell {
        AppMethodBeat.i(29792)
        // The arrow is created once but stays detached until it is shown.
        if (arrowIcon == null) {
            arrowIcon = createIconFont()
            arrowIcon?.setText(R.string.lux_iconfont_16_arrow2)
        }
        // If the state is already the requested one, the method returns early and also calls
        // AppMethodBeat.o, so the i and o calls stay paired.
        if (arrowVisible == visible) {
            AppMethodBeat.o(29792)
            return this
        }
        if (visible) {
            arrowVisible = true
            // Showing the arrow removes any custom end view that setEndView placed in cellEndFr.
            findViewById<FrameLayout>(R.id.cellEndFr).removeAllViews()
            findViewById<FrameLayout>(R.id.cellEndFr).addView(arrowIcon)
            findViewById<FrameLayout>(R.id.cellEndFr).visibility = View.VISIBLE
        } else {
            arrowVisible = false
            findViewById<FrameLayout>(R.id.cellEndFr).removeView(arrowIcon)
            // When hiding, only the arrow is removed, and the frame is hidden only if nothing else
            // remains in it.
            if (findViewById<FrameLayout>(R.id.cellEndFr).childCount <= 0) {
                findViewById<FrameLayout>(R.id.cellEndFr).visibility = View.GONE
            }
        }
        AppMethodBeat.o(29792)
        return this
    }

    fun clearEndView(): LuxNoticeCell {
        AppMethodBeat.i(29793)
        arrowVisible = false
        findViewById<FrameLayout>(R.id.cellEndFr).removeAllViews()
        findViewById<FrameLayout>(R.id.cellEndFr).visibility = View.GONE
        AppMethodBeat.o(29793)
        return this
    }

    /**
     * The width and height are pixel values that become FrameLayout params, and the view is
     * centered vertically. Any arrow is removed, and the flag is cleared so setArrowVisible(true)
     * can bring the arrow back later.
     */
    fun setEndView(endView: View, @Px width: Int, @Px height: Int): LuxNoticeCell {
        AppMethodBeat.i(29796)
        arrowVisible = false
        findViewById<FrameLayout>(R.id.cellEndFr).removeAllViews()
        val lp = FrameLayout.LayoutParams(width, height)
        lp.gravity = Gravity.CENTER_VERTICAL
        endView.layoutParams = lp
        findViewById<FrameLayout>(R.id.cellEndFr).addView(endView)
        findViewById<FrameLayout>(R.id.cellEndFr).visibility = View.VISIBLE
        AppMethodBeat.o(29796)
        return this
    }

    fun setOnCloseClickListener(onClickListener: OnClickListener): LuxNoticeCell {
        AppMethodBeat.i(29797)
        setCloseVisible(true)
        // The listener is set on the whole frame, not on the icon, so the frame's full area
        // responds. The method also forces the close icon to be visible.
        findViewById<FrameLayout>(R.id.cellCloseFr).setOnClickListener(onClickListener)
        AppMethodBeat.o(29797)
        return this
    }

    private fun createIconFont(): LuxIconFont {
        AppMethodBeat.i(29799)
        val iconFont = LuxIconFont(context)
        // getDimension returns pixels, so the unit is COMPLEX_UNIT_PX, which keeps the dimension
        // from being scaled twice.
        iconFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.lux_f16))
        iconFont.setTextColor(textColor)
        iconFont.gravity = Gravity.CENTER_VERTICAL
        AppMethodBeat.o(29799)
        return iconFont
    }
}
