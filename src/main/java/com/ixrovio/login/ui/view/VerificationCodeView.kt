/*
 * Draws one TextView box per digit and keeps the real text in a transparent one-pixel EditText. A
 * tap on the row focuses that EditText. Each edit runs afterTextChanged, which copies the digits
 * into the boxes, tells the listener about the change and, at four digits, passes it the full
 * code. clearCode goes through the same path.
 */
package com.ixrovio.login.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Entry of the SMS code: one box per digit, filled from a hidden input. The listener hears every
 * change and, once all digits are in, the whole code.
 */
class VerificationCodeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * onCodeChanged fires on every edit, clears included. onCodeComplete fires each time the text
     * reaches the full length.
     */
    interface OnPutCodeListener {
        fun onCodeComplete(ticket: String)

        fun onCodeChanged()
    }

    /**
     * Sets the number of boxes, the input's length filter and the completion check together.
     */
    private val codeLength = 4
    private val boxes = ArrayList<TextView>()
    private val input = EditText(context)
    private var listener: OnPutCodeListener? = null

    init {
        orientation = HORIZONTAL
        input.inputType = InputType.TYPE_CLASS_NUMBER
        // Input stops at four characters, so the text can never grow past the length that counts
        // as complete.
        input.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        // The field is fully transparent but still takes focus and keyboard input.
        input.alpha = 0f
        addView(input, LayoutParams(1, LayoutParams.MATCH_PARENT))
        for (i in 0 until codeLength) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.textSize = 24f
            boxes.add(box)
            addView(box, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Lets a tap anywhere on the row focus the hidden input.
        setOnClickListener { input.requestFocus() }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                // Box i shows the i-th digit or stays empty. For example, "47" fills the boxes
                // with "4", "7", "" and "".
                boxes.forEachIndexed { index, box -> box.text = if (index < code.length) code[index].toString() else "" }
                listener?.onCodeChanged()
                // After a delete and a retype, the code reaches four digits again and
                // onCodeComplete fires once more.
                if (code.length == codeLength) {
                    listener?.onCodeComplete(code)
                }
            }
        })
    }

    fun setOnPutCodeListener(listener: OnPutCodeListener?) {
        this.listener = listener
    }

    /** The view that takes the keyboard. */
    fun getFocusableView(): View = input

    /**
     * Setting the text to empty runs afterTextChanged, which blanks every box and calls
     * onCodeChanged.
     */
    fun clearCode() {
        input.setText("")
    }
}
