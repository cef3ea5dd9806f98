/*
 * Wraps one search EditText in a row and sends its events to a single SearchBarListener: each
 * finished text edit, the keyboard's search action, clicks on the text and clicks on the bar. With
 * no listener set, these events are dropped.
 */
package com.velvatra.lux.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

/** The Lux search bar: one edit line; search on the keyboard's search key, text changes and clicks go to the listener. */
open class LuxSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface SearchBarListener {
        fun onSearchClick(searchBar: LuxSearchBar?, editText: EditText?, s: Editable?): Boolean
        fun onTextChanged(searchBar: LuxSearchBar?, editText: EditText?, s: Editable?)
        fun onEditTextClick(searchBar: LuxSearchBar?, editText: EditText?)
        fun onSearchBarClick(searchBar: LuxSearchBar?)
    }

    val editText: EditText = EditText(context)
    private var listener: SearchBarListener? = null

    init {
        editText.setSingleLine()
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Width 0 with weight 1 gives the edit line all the width the row has left.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every change, including the empty text that reset sets.
                listener?.onTextChanged(this@LuxSearchBar, editText, s)
            }
        })
        // Consumes the action only for the search key, and only when the listener returns true.
        // Otherwise it returns false and the system handles the key as usual.
        editText.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_SEARCH &&
                listener?.onSearchClick(this, editText, editText.text) == true
        }
        editText.setOnClickListener { listener?.onEditTextClick(this, editText) }
        setOnClickListener { listener?.onSearchBarClick(this) }
    }

    fun setSearchBarListener(listener: SearchBarListener?) {
        this.listener = listener
    }

    fun setHint(hint: CharSequence?) {
        editText.hint = hint
    }

    /** Clears the text. */
    fun reset() {
        editText.setText("")
    }

    /**
     * Focus requests on the bar go to the edit line.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean =
        editText.requestFocus(direction, previouslyFocusedRect)
}
