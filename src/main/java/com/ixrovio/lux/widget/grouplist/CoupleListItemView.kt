/*
 * Lays out a list row with an avatar, a main text, an optional detail line, a gender icon, an
 * optional tag image, a label strip and a trailing accessory slot. The constructor reads the
 * CoupleListItemView attributes and applies them through the public setters: first the size, then
 * the texts and colours, and last the accessory type. setAccessoryType empties and rebuilds the
 * accessory slot on every call. It stores the chosen type in accessoryType, which gates
 * addAccessoryView. A switch accessory is kept in switchView for setswitchEnable and getSwitch.
 * The two IntDef annotations have source retention, so they only guide lint and do not limit
 * values at runtime.
 */
package com.ixrovio.lux.widget.grouplist

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lux.R
import com.ixrovio.lux.util.LuxIconFontUtils
import kotlin.annotation.AnnotationRetention

class CoupleListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(SIZE_SMALL, SIZE_LARGE)
    annotation class CoupleListItemSizeType

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ACCESSORY_NONE, ACCESSORY_ARROW, ACCESSORY_SWITCH, ACCESSORY_CUSTOM)
    annotation class CoupleListItemAccessoryType
    /**
     * Starts at 0, the same value as ACCESSORY_NONE. The constructor overwrites it through
     * setAccessoryType.
     */
    @CoupleListItemAccessoryType
    private var accessoryType: Int = 0

    /**
     * Stays null until a switch accessory is chosen.
     */
    private var switchView: Switch? = null
    @CoupleListItemSizeType
    private var itemSize = SIZE_LARGE


    init {
        AppMethodBeat.i(23736)
        LayoutInflater.from(context).inflate(R.layout.llux_couple_list_item_view, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoupleListItemView)

        // Rows default to the large size when the attribute is absent.
        itemSize = typedArray.getInt(R.styleable.CoupleListItemView_llux_couple_size, SIZE_LARGE)
        setItemSize(itemSize)

        // setContentText takes a non-null value, so it is only called when the attribute is
        // present. Otherwise the layout's own text stays.
        if (typedArray.hasValue(R.styleable.CoupleListItemView_llux_couple_content_text)) {
            val resId = typedArray.getText(R.styleable.CoupleListItemView_llux_couple_content_text)
            setContentText(resId)
        }

        // The literal colour is the fallback when the attribute is not set.
        setContentTextColor(typedArray.getColor(R.styleable.CoupleListItemView_llux_couple_content_color, Color.parseColor("#ff111111")))

        // Without a detail attribute the detail line is made GONE, so it takes no space.
        if (typedArray.hasValue(R.styleable.CoupleListItemView_llux_couple_detail_text)) {
            val resId = typedArray.getText(R.styleable.CoupleListItemView_llux_couple_detail_text)
            setDetailText(resId)
        } else {
            findViewById<TextView>(R.id.detailTextView).visibility = View.GONE
        }

        setDetailTextColor(typedArray.getColor(R.styleable.CoupleListItemView_llux_couple_detail_color, Color.parseColor("#999999")))

        // The accessory is set last, after all the text setup.
        setAccessoryType(typedArray.getInt(R.styleable.CoupleListItemView_llux_couple_accessory_type, ACCESSORY_NONE))

        typedArray.recycle()
        AppMethodBeat.o(23736)
    }

    fun setItemSize(@CoupleListItemSizeType size: Int) {
        AppMethodBeat.i(23723)
        // Any value other than SIZE_LARGE, including unknown ints, takes the small branch. Large
        // gives a qb_px_44 square avatar with 16sp and 14sp text. Small gives qb_px_40 with 14sp
        // and 12sp text. The margins are the same in both branches.
        if (size == SIZE_LARGE) {
            val lp = LayoutParams(resources.getDimensionPixelOffset(R.dimen.qb_px_44), resources.getDimensionPixelOffset(R.dimen.qb_px_44))
            lp.leftMargin = resources.getDimensionPixelOffset(R.dimen.qb_px_8)
            lp.rightMargin = resources.getDimensionPixelOffset(R.dimen.qb_px_4)
            findViewById<ImageView>(R.id.avatar).layoutParams = lp

            findViewById<TextView>(R.id.textView).setTextSize(COMPLEX_UNIT_SP, 16f)
            findViewById<TextView>(R.id.detailTextView).setTextSize(COMPLEX_UNIT_SP, 14f)
        } else {
            val lp = LayoutParams(resources.getDimensionPixelOffset(R.dimen.qb_px_40), resources.getDimensionPixelOffset(R.dimen.qb_px_40))
            lp.leftMargin = resources.getDimensionPixelOffset(R.dimen.qb_px_8)
            lp.rightMargin = resources.getDimensionPixelOffset(R.dimen.qb_px_4)
            findViewById<ImageView>(R.id.avatar).layoutParams = lp

            findViewById<TextView>(R.id.textView).setTextSize(COMPLEX_UNIT_SP, 14f)
            findViewById<TextView>(R.id.detailTextView).setTextSize(COMPLEX_UNIT_SP, 12f)
        }
        AppMethodBeat.o(23723)
    }

    fun setContentText(charSequence: CharSequence) {
        AppMethodBeat.i(23724)
        val tv = findViewById<TextView>(R.id.textView)
        tv.text = charSequence
        AppMethodBeat.o(23724)
    }

    fun setContentTextColor(color: Int) {
        AppMethodBeat.i(23725)
        val tv = findViewById<TextView>(R.id.textView)
        tv.setTextColor(color)
        AppMethodBeat.o(23725)
    }

    fun setDetailText(charSequence: CharSequence?) {
        AppMethodBeat.i(23726)
        // Null hides the detail line, and non-null sets the text and shows it. Hiding does not
        // clear the old text.
        if (charSequence != null) {
            findViewById<TextView>(R.id.detailTextView).text = charSequence
            findViewById<TextView>(R.id.detailTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.detailTextView).visibility = View.GONE
        }
        AppMethodBeat.o(23726)

    }

    fun setDetailTextColor(color: Int) {
        AppMethodBeat.i(23727)
        findViewById<TextView>(R.id.detailTextView).setTextColor(color)
        AppMethodBeat.o(23727)
    }

    fun setGender(@StringRes stringResId: Int) {
        AppMethodBeat.i(23728)
        val tv = findViewById<TextView>(R.id.gender)
        // The string resource is handed to LuxIconFontUtils.setIconFontRes, the same helper the
        // arrow accessory uses.
        LuxIconFontUtils.setIconFontRes(tv, stringResId)
        AppMethodBeat.o(23728)
    }

    fun setswitchEnable(enable: Boolean) {
        AppMethodBeat.i(23729)
        // Does nothing until a switch accessory has been created.
        switchView?.isEnabled = enable
        AppMethodBeat.o(23729)
    }

    fun setLiveTag(d: Drawable) {
        AppMethodBeat.i(23730)
        findViewById<ImageView>(R.id.ivTag).setImageDrawable(d)
        // Shows both the spacer and the tag image. No method here hides them again.
        findViewById<View>(R.id.space).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
        AppMethodBeat.o(23730)
    }

    fun getLeftImageView(): ImageView {
        AppMethodBeat.i(23731)
        val  iv = findViewById<ImageView>(R.id.avatar)
        AppMethodBeat.o(23731)
        return iv
    }

    fun getSwitch(): Switch? {
        return switchView
    }

    fun setImageDrawable(d: Drawable) {
        AppMethodBeat.i(23732)
        findViewById<ImageView>(R.id.avatar).setImageDrawable(d)
        findViewById<ImageView>(R.id.avatar).visibility = View.VISIBLE
        AppMethodBeat.o(23732)
    }

    fun setAccessoryType(@CoupleListItemAccessoryType type: Int) {
        AppMethodBeat.i(23733)
        // Clearing first means repeated calls replace the accessory instead of stacking. It also
        // removes any views added earlier through addAccessoryView.
        findViewById<FrameLayout>(R.id.accessoryView).removeAllViews()
        accessoryType = type
        // Unknown values hit the empty else branch. The slot is already emptied, but its
        // visibility stays as it was.
        when (type) {
            // NONE hides the whole slot, so it takes no width.
            ACCESSORY_NONE ->
                findViewById<FrameLayout>(R.id.accessoryView).visibility = View.GONE
            ACCESSORY_ARROW -> {
                // The arrow is a plain TextView in grey at 12sp, with its content set from
                // llux_xe6ab through LuxIconFontUtils. Font padding is turned off so it lines up
                // with the row text.
                val textView = TextView(context)
                textView.setTextColor(Color.parseColor("#999999"))
                textView.setTextSize(COMPLEX_UNIT_SP, 12f)
                textView.includeFontPadding = false
                LuxIconFontUtils.setIconFontRes(textView, R.string.llux_xe6ab)
                val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                findViewById<FrameLayout>(R.id.accessoryView).addView(textView, lp)
                findViewById<FrameLayout>(R.id.accessoryView).visibility = View.VISIBLE
            }
            ACCESSORY_SWITCH -> {
                // A new Switch is made on every call with this type. Its 16dp left margin is
                // converted with dpToPx, so at density 2.0 it becomes 32px.
                switchView = Switch(context)
                switchView!!.includeFontPadding = false
                val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.leftMargin = dpToPx(context, 16f)
                findViewById<FrameLayout>(R.id.accessoryView).addView(switchView, lp)
                findViewById<FrameLayout>(R.id.accessoryView).visibility = View.VISIBLE
            }
            ACCESSORY_CUSTOM -> {
                // CUSTOM only shows the empty slot. Its content comes from later addAccessoryView
                // calls.
                findViewById<FrameLayout>(R.id.accessoryView).visibility = View.VISIBLE
            }

            else -> {
            }
        }
        AppMethodBeat.o(23733)
    }

    fun addAccessoryView(view: View) {
        AppMethodBeat.i(23734)
        // Views are ignored unless the current type is CUSTOM, so call
        // setAccessoryType(ACCESSORY_CUSTOM) first. Any later setAccessoryType call removes these
        // views.
        if (accessoryType == ACCESSORY_CUSTOM) {
            findViewById<FrameLayout>(R.id.accessoryView).addView(view)
        }
        AppMethodBeat.o(23734)
    }

    fun addUserLabel(view: View) {
        AppMethodBeat.i(23735)
        // Labels add up: each call appends one more view and makes the label strip visible.
        findViewById<LinearLayout>(R.id.userLabelRoot).addView(view)
        findViewById<LinearLayout>(R.id.userLabelRoot).visibility = View.VISIBLE
        AppMethodBeat.o(23735)
    }

    companion object {

        const val SIZE_SMALL = 0

        const val SIZE_LARGE = 1

        const val ACCESSORY_NONE = 0

        const val ACCESSORY_ARROW = 1

        const val ACCESSORY_SWITCH = 2

        const val ACCESSORY_CUSTOM = 3

        /**
         * Converts dp to whole pixels using the display density. The row's switch margin uses it.
         */
        fun dpToPx(context: Context, dpValue: Float): Int {
            AppMethodBeat.i(23722)
            val scale = context.resources.displayMetrics.density
            // Adding ±0.5 before toInt, which truncates toward zero, rounds half away from zero.
            // At density 1.75, 10dp gives 17.5 + 0.5 = 18.0, so 18. -10dp gives -17.5 - 0.5 =
            // -18.0, so -18.
            val i = (dpValue * scale + if (dpValue > 0) 0.5f else -0.5f).toInt()
            AppMethodBeat.o(23722)
            return i
        }
    }
}
