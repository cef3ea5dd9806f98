/*
 * Builds a one-line form row: a title on the left, an edit field, a clear button and a divider,
 * all inflated from a layout into this FrameLayout. The init block applies the XML attributes
 * through the public setters first and only then attaches the listeners, so setup values reach the
 * views without firing any callback. The clearValid flag is shared by the clear button's click
 * handler, the text watcher and the focus listener. The optional inputListener is told about text
 * changes and clear clicks.
 */
package com.ixrovio.lux.widget.input

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import com.ixrovio.lux.R
import com.ixrovio.lux.util.LuxIconFontUtils

class SingleLineInputView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    private var inputListener: OnSingleLineInputListener? = null
    /**
     * When false, clicks on the clear button do nothing, and the watcher and focus listener leave
     * its visibility as it is. It defaults to true, and that value is also the XML default.
     */
    private var clearValid: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.llux_single_line_input_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SingleLineInputView)
        setTitleText(ta.getString(R.styleable.SingleLineInputView_llux_single_line_input_title_txt))
        // An absent or empty title_max string skips the width fix, so the title keeps the width
        // its layout gives it.
        ta.getString(R.styleable.SingleLineInputView_llux_single_line_input_title_max)
            ?.takeIf {
                it.isNotEmpty()
            }
            ?.let {
                setTitleTextMax(it)
            }
        setEditHintText(ta.getString(R.styleable.SingleLineInputView_llux_single_line_input_edit_hint))
        // This runs before initListeners, so initial XML text fires no onInputChanged and does not
        // update the clear button's visibility.
        setEditText(ta.getString(R.styleable.SingleLineInputView_llux_single_line_input_edit_txt))
        setIsClearValid(
            ta.getBoolean(
                R.styleable.SingleLineInputView_llux_single_line_input_clear_valid, clearValid
            )
        )
        setClearFontText(ta.getString(R.styleable.SingleLineInputView_llux_single_line_input_clear_txt))
        setIsDividerVisible(
            ta.getBoolean(R.styleable.SingleLineInputView_llux_single_line_input_divider_visible, false)
        )
        // Every attribute is read above, before the typed array is recycled.
        ta.recycle()
        // Listeners are attached after the setters so that the XML values don't trigger them.
        initListeners()
        setWillNotDraw(false)
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.singleLineInputClear).setOnClickListener {
            if (clearValid) {
                // Setting empty text fires the watcher synchronously, so onInputChanged (with
                // empty text, which also hides the clear button) arrives before onClearClicked
                // below.
                findViewById<AppCompatEditText>(R.id.singleLineInputEdit).setText("")
                findViewById<AppCompatEditText>(R.id.singleLineInputEdit).requestFocus()
                inputListener?.onClearClicked(
                    this@SingleLineInputView,
                    findViewById(R.id.singleLineInputEdit),
                    findViewById(R.id.singleLineInputClear)
                )
            }
        }

        findViewById<AppCompatEditText>(R.id.singleLineInputEdit).addTextChangedListener(object :
            TextWatcher {
            // Set in onTextChanged and consumed once in afterTextChanged
            private var changed: Boolean = false
            override fun afterTextChanged(s: Editable?) {
                if (changed) {
                    changed = false
                    // Visibility here uses the untrimmed text, so typing a single space shows the
                    // clear button. The focus listener trims, so the same space hides it on the
                    // next focus change.
                    if (clearValid) {
                        findViewById<TextView>(R.id.singleLineInputClear).visibility =
                            if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
                    }
                    inputListener?.onInputChanged(
                        this@SingleLineInputView,
                        findViewById(R.id.singleLineInputEdit),
                        s
                    )
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changed = true
            }

        })

        findViewById<AppCompatEditText>(R.id.singleLineInputEdit).setOnFocusChangeListener { v, hasFocus ->
            if (clearValid) {
                // The text is trimmed, and the button shows only while the field has focus.
                // Leaving the field always hides it.
                val txt =
                    findViewById<AppCompatEditText>(R.id.singleLineInputEdit).text.toString().trim()
                findViewById<TextView>(R.id.singleLineInputClear).visibility =
                    if (TextUtils.isEmpty(txt) || !hasFocus) View.GONE else View.VISIBLE
            }
        }
    }

    //左边title
    @SuppressLint("UsePrivateResource")
    fun setTitleText(text: CharSequence?) {
        (findViewById<TextView>(R.id.singleLineInputTitle)).text = text ?: ""
    }

    fun setTitleTextMax(text: CharSequence) {
        val paint = Paint()
        // The sample string is measured at the title's current text size, so a later text size
        // change leaves a width that no longer matches.
        paint.textSize = findViewById<TextView>(R.id.singleLineInputTitle).textSize
        val width = paint.measureText(text.toString()).toInt()
        var lp = findViewById<TextView>(R.id.singleLineInputTitle).layoutParams
        // The measured pixel width is applied only when layout params exist. Otherwise the null
        // params are set back unchanged.
        if (lp != null) {
            lp.width = width
        }
        findViewById<TextView>(R.id.singleLineInputTitle).layoutParams = lp;
    }

    @SuppressLint("UsePrivateResource")
    fun setEditHintText(hint: CharSequence?) {
        findViewById<AppCompatEditText>(R.id.singleLineInputEdit).hint = hint ?: ""
    }

    //输入
    fun setEditText(text: CharSequence?) {
        findViewById<AppCompatEditText>(R.id.singleLineInputEdit).setText(text)
    }

    fun setIsClearValid(valid: Boolean) {
        clearValid = valid
    }

    //右边X
    fun setClearFontText(clearText: String?) {
        // A null argument falls back to the default glyph string resource.
        LuxIconFontUtils.setIconFontText(
            findViewById(R.id.singleLineInputClear), clearText ?: resources.getString(R.string.llux_xe66f)
        );
    }

    fun setClearFontText(@StringRes stringResId: Int) {
        LuxIconFontUtils.setIconFontRes(findViewById(R.id.singleLineInputClear), stringResId)
    }

    fun setIsDividerVisible(visible: Boolean) {
        findViewById<View>(R.id.singleLineInputDivider).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    fun setOnSingleLineInputListener(listener: OnSingleLineInputListener) {
        inputListener = listener
    }

    /**
     * The result is trimmed, unlike the Editable passed to onInputChanged, which carries the raw
     * text.
     */
    fun getEditText(): String {
        return findViewById<AppCompatEditText>(R.id.singleLineInputEdit).text.toString().trim()
    }

    /**
     * Both callbacks have empty default bodies, so a subclass overrides only the ones it needs.
     */
    abstract class OnSingleLineInputListener {
        open fun onInputChanged(
            parent: SingleLineInputView,
            editText: EditText,
            editable: Editable?
        ) {
        }

        open fun onClearClicked(
            parent: SingleLineInputView,
            editText: EditText,
            clearText: TextView
        ) {
        }
    }
}
