/*
 * Wraps a single EditText in a FrameLayout whose only background is a rounded GradientDrawable, so
 * the field and its grey box size together. The setters pass straight through to the inner
 * EditText. The exception is setRadius, which reshapes the box that init installed as the
 * background. requestInputFocus and releaseInputFocus each pair a focus change on the EditText
 * with a call to the platform InputMethodManager, so the soft keyboard follows the focus.
 */
package com.velvatra.lux.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

/**
 * The Lux input field: one EditText in a rounded box. Type 1 takes numbers, 2 a password,
 * 3 a phone number, anything else plain text.
 */
open class LuxTextFiled @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Public, so callers can reach the inner field directly for anything these setters do not
     * cover.
     */
    val editText: EditText = EditText(context)
    private val box = GradientDrawable()

    init {
        // Clearing the EditText's own background removes its default underline, leaving the
        // rounded box as the only visible frame.
        editText.background = null
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // This same drawable object stays the background; setRadius later changes its corners in
        // place.
        box.setColor(Color.parseColor("#F5F5F5"))
        background = box
    }

    fun addTextChangedListener(watcher: TextWatcher) = editText.addTextChangedListener(watcher)

    fun setHint(hint: String?) {
        editText.hint = hint
    }

    fun setTextColor(color: Int) = editText.setTextColor(color)

    /** sp */
    fun setTextSize(size: Float) {
        editText.textSize = size
    }

    fun setHintTextColor(color: Int) = editText.setHintTextColor(color)

    fun setMaxLength(maxLength: Int) {
        // Assigning filters replaces every filter the EditText had, so this length cap is the only
        // one left, and a second call replaces the first cap.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setMaxHeight(maxHeight: Int) {
        editText.maxHeight = maxHeight
    }

    fun setType(type: Int) {
        // Type 2 combines the text class with the password variation so characters are masked.
        // Type 0, or any value not listed, falls back to plain text.
        editText.inputType = when (type) {
            1 -> InputType.TYPE_CLASS_NUMBER
            2 -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            3 -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    /** px */
    fun setRadius(radius: Int) {
        box.cornerRadius = radius.toFloat()
        background = box
    }

    /** Focuses the field and shows the soft keyboard. */
    fun requestInputFocus() {
        // The field takes focus before the keyboard is requested, because the input method shows
        // for the focused view.
        editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Drops the focus and hides the soft keyboard. */
    fun releaseInputFocus() {
        // windowToken is null while the field is detached from a window, and then no keyboard is
        // hidden.
        editText.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
