/*
 * Builds one row of a grouped list from XML attributes: an optional icon-font glyph on the left, a
 * content text, an optional detail text and a slot for a trailing accessory. The constructor
 * inflates the row layout, reads the SingleListItemView styleable and passes each value to the
 * same public setters a caller can use later, so XML and code follow one set of rules. Every
 * setter looks up its child views by id on each call instead of caching them. setAccessoryType
 * rebuilds the accessory slot from scratch, and for the arrow it reads whether the detail text is
 * visible, so the detail text must be set before the accessory type.
 */
package com.ixrovio.lux.widget.grouplist

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.IntDef

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.R
import com.ixrovio.lux.util.LuxIconFontUtils

/**
 * Both constructors need an AttributeSet, so the row is meant to be inflated from XML rather than
 * built with a bare Context.
 */
class SingleListItemView : FrameLayout {
    /**
     * Source retention means these IntDefs only guide lint, so any Int still reaches the setters
     * at runtime.
     */
    @IntDef(SIZE_SMALL, SIZE_LARGE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SingleListItemSizeType


    @IntDef(ACCESSORY_NONE, ACCESSORY_ARROW, ACCESSORY_ICON, ACCESSORY_SWITCH)
    @Retention(AnnotationRetention.SOURCE)
    annotation class SingleListItemAccessoryType

    /**
     * Only the constructor reads this field; later calls to setItemSize do not update it.
     */
    private var itemSize: Int = SIZE_SMALL

    /**
     * Stays null until ACCESSORY_SWITCH is applied, and points at the Switch built by the most
     * recent such call.
     */
    var switch: Switch? = null
        private set

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        AppMethodBeat.i(23861)
        itemSize = SIZE_LARGE
        LayoutInflater.from(context).inflate(R.layout.llux_single_list_item_view, this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleListItemView)
        // A missing llux_size attribute falls back to SIZE_LARGE, so XML rows are large unless
        // they ask for small.
        itemSize = typedArray.getInt(R.styleable.SingleListItemView_llux_size, SIZE_LARGE)
        setItemSize(itemSize)

        if (typedArray.hasValue(R.styleable.SingleListItemView_llux_left_icon)) {
            setLeftIcon(typedArray.getText(R.styleable.SingleListItemView_llux_left_icon))
        } else {
            // With no icon attribute the glyph view is GONE, so it takes no space and the content
            // text moves to the start of the row.
            findViewById<View>(R.id.leftIcon).visibility = View.GONE
        }

        if (typedArray.hasValue(R.styleable.SingleListItemView_llux_content_text)) {
            val text = typedArray.getText(R.styleable.SingleListItemView_llux_content_text)
            setContentText(text)
        }
        // The colour is always applied, so a row with no content colour attribute still gets the
        // fixed default.
        setContentTextColor(typedArray.getColor(R.styleable.SingleListItemView_llux_content_color, Color.parseColor("#ff111111")))

        if (typedArray.hasValue(R.styleable.SingleListItemView_llux_detail_text)) {
            setDetailText(typedArray.getText(R.styleable.SingleListItemView_llux_detail_text))
        } else {
            // Same rule as the icon: with no detail attribute the view is GONE, and the arrow
            // accessory below checks exactly this state.
            findViewById<View>(R.id.detailTextView).visibility = View.GONE
        }
        // This runs after the detail text has been handled because the arrow branch depends on the
        // detail view's visibility.
        setAccessoryType(typedArray.getInt(R.styleable.SingleListItemView_llux_accessory_type, ACCESSORY_NONE))

        // The TypedArray is recycled only after every attribute has been read; reading it
        // afterwards is not allowed.
        typedArray.recycle()
        AppMethodBeat.o(23861)
    }

    fun setItemSize(@SingleListItemSizeType type: Int) {
        AppMethodBeat.i(23741)
        // Any value other than SIZE_LARGE gives the small sizes, so an out-of-range 5 renders as
        // small (18/14/12 sp), not large (24/16/14 sp).
        if (type == SIZE_LARGE) {
            findViewById<TextView>(R.id.leftIcon).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            findViewById<TextView>(R.id.textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            findViewById<TextView>(R.id.detailTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        } else {
            findViewById<TextView>(R.id.leftIcon).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            findViewById<TextView>(R.id.textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            findViewById<TextView>(R.id.detailTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        AppMethodBeat.o(23741)
    }

    fun setLeftIcon(stringRes: CharSequence?) {
        AppMethodBeat.i(23742)
        // A null argument hides the glyph (GONE) instead of leaving an empty view, so passing null
        // fully removes the icon.
        if (stringRes != null) {
            LuxIconFontUtils.setIconFontText(findViewById(R.id.leftIcon), stringRes.toString())
            findViewById<View>(R.id.leftIcon).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.leftIcon).visibility = View.GONE
        }
        AppMethodBeat.o(23742)
    }

    private fun noOp() {}

    /**
     * Unlike setDetailText, this takes a non-null text and never changes visibility, so the
     * content text is always shown.
     */
    fun setContentText(charSequence: CharSequence) {
        AppMethodBeat.i(23743)
        findViewById<TextView>(R.id.textView).text = charSequence
        AppMethodBeat.o(23743)
    }

    fun setContentTextColor(color: Int) {
        AppMethodBeat.i(23856)
        findViewById<TextView>(R.id.textView).setTextColor(color)
        AppMethodBeat.o(23856)
    }

    fun setDetailText(charSequence: CharSequence?) {
        AppMethodBeat.i(23857)
        // Null hides the detail view, and a later arrow accessory then adds a right margin to the
        // content text.
        if (charSequence != null) {
            findViewById<TextView>(R.id.detailTextView).text = charSequence
            findViewById<TextView>(R.id.detailTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.detailTextView).visibility = View.GONE
        }
        AppMethodBeat.o(23857)
    }

    fun setDetailTextColor(color: Int) {
        AppMethodBeat.i(23858)
        findViewById<TextView>(R.id.detailTextView).setTextColor(color)
        AppMethodBeat.o(23858)
    }

    fun setswitchEnable(enable: Boolean) {
        AppMethodBeat.i(23859)
        // Has no effect until ACCESSORY_SWITCH has created a switch, and then it affects only that
        // latest switch.
        this.switch?.isEnabled = enable
        AppMethodBeat.o(23859)
    }


    fun setAccessoryType(@SingleListItemAccessoryType type: Int) {
        AppMethodBeat.i(23860)
        // Clearing the container first keeps repeated calls from stacking accessories, for example
        // an arrow followed by a switch.
        findViewById<FrameLayout>(R.id.accessoryView).removeAllViews()

        val accessoryLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Each call starts from a zero right margin, so a margin set by an earlier ACCESSORY_NONE
        // does not carry over.
        accessoryLayoutParams.rightMargin = 0
        findViewById<FrameLayout>(R.id.accessoryView).layoutParams = accessoryLayoutParams
        when (type) {
            ACCESSORY_NONE -> {
                // INVISIBLE keeps the empty wrap-content container in the layout, and the qb_px_16
                // right margin below then sets the space at the row's end.
                findViewById<FrameLayout>(R.id.accessoryView).visibility = View.INVISIBLE
                val leftLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                leftLayoutParams.rightMargin = resources.getDimensionPixelOffset(R.dimen.qb_px_16)
                findViewById<FrameLayout>(R.id.accessoryView).layoutParams = leftLayoutParams
            }
            ACCESSORY_ARROW -> {
                val arrowView = TextView(context)
                arrowView.setTextColor(Color.parseColor("#999999"))
                arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                arrowView.includeFontPadding = false
                LuxIconFontUtils.setIconFontRes(arrowView, R.string.llux_xe6ab)

                val vlp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                arrowView.gravity = Gravity.CENTER
                // In this case the spacing comes from the arrow's own margin inside the container,
                // not from the container's margin.
                vlp.rightMargin = resources.getDimensionPixelSize(R.dimen.qb_px_16)

                findViewById<FrameLayout>(R.id.accessoryView).addView(arrowView, vlp)
                findViewById<FrameLayout>(R.id.accessoryView).visibility = View.VISIBLE

                // The margin goes on the content text only when no detail text is visible; later
                // calls to setAccessoryType or setDetailText do not remove it.
                if (findViewById<TextView>(R.id.detailTextView).visibility == View.GONE) {
                    val layoutParams = findViewById<TextView>(R.id.textView).layoutParams as LinearLayout.LayoutParams
                    layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.qb_px_16)
                    findViewById<TextView>(R.id.textView).layoutParams = layoutParams
                }
            }
            ACCESSORY_ICON -> {
                val icon = TextView(context)
                icon.setTextColor(Color.parseColor("#999999"))
                icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                icon.includeFontPadding = false
                LuxIconFontUtils.setIconFontRes(icon, R.string.llux_xe6b9)

                // The icon sits centred in a fixed qb_px_44 square with no margin, so the box
                // itself provides the space around the glyph.
                val vlp = FrameLayout.LayoutParams(resources.getDimensionPixelOffset(R.dimen.qb_px_44), resources.getDimensionPixelOffset(R.dimen.qb_px_44))
                icon.gravity = Gravity.CENTER
                findViewById<FrameLayout>(R.id.accessoryView).addView(icon, vlp)
                findViewById<FrameLayout>(R.id.accessoryView).visibility = View.VISIBLE
            }
            ACCESSORY_SWITCH -> {
                // Each call creates a new Switch and replaces the reference, so listeners or state
                // set on an earlier switch are not carried over.
                switch = Switch(context)
                switch!!.includeFontPadding = false
                val params = FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                params.leftMargin = resources.getDimensionPixelSize(R.dimen.qb_px_16)
                params.rightMargin = resources.getDimensionPixelSize(R.dimen.qb_px_16)
                findViewById<FrameLayout>(R.id.accessoryView).addView(switch, params)
                findViewById<FrameLayout>(R.id.accessoryView).visibility = View.VISIBLE
            }
        }
        AppMethodBeat.o(23860)
    }

    /**
     * setItemSize treats only SIZE_LARGE specially, and setAccessoryType ignores values outside
     * these four, which leaves the slot empty with a zero margin.
     */
    companion object {
        // item的大小
        const val SIZE_SMALL = 0
        const val SIZE_LARGE = 1

        //item右侧附属的类型
        const val ACCESSORY_NONE = 0//无
        const val ACCESSORY_ARROW = 1//小箭头
        const val ACCESSORY_ICON = 2//图标
        const val ACCESSORY_SWITCH = 3//开关
    }
}
