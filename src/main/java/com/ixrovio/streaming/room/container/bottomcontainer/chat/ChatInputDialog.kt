/*
 * Bottom-aligned dialog fragment with one text field and a send button, prefilled from a draft
 * passed through its arguments. Sending hands non-empty text to the listener, clears the field and
 * dismisses. Every dismissal, including that one, reports the field's current text back so the
 * caller can keep it as a draft. The listener must be set with setInputDialogListener before
 * showing, since both callbacks are skipped while it is null.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.chat

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.mivomex.common.util.NameLengthFilter
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import kotlinx.android.synthetic.main.screen_dialog_chat_input.*

class ChatInputDialog() : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_chat_input
    }

    override fun initViews() {
        AppMethodBeat.i(25606)
        etChat.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        etChat.filters = arrayOf<InputFilter>(NameLengthFilter(60))
        etChat.hint = "说点什么..."
        val bundle = arguments
        if (bundle != null) {
            // A null or empty draft leaves the field blank. Otherwise the cursor is placed after
            // the last character; for example, a 5-character draft gets selection 5.
            val content = bundle.getString(KEY_CONTENT)
            if (!TextUtils.isEmpty(content)) {
                etChat.setText(content)
                etChat.setSelection(content!!.length)
            }
        }

        btnSend.setOnClickListener { view ->
            AppMethodBeat.i(24054)
            submitInput()
            AutoTrackerHelper.trackViewOnClick(view)
            AppMethodBeat.o(24054)
        }

        // Show the soft keyboard once the view is laid out
        etChat.postDelayed({
            AppMethodBeat.i(23891)
            // The view may already be gone when the 100 ms delay ends, so the null-safe call skips
            // the keyboard request rather than failing.
            etChat?.run {
                KeyboardUtil.showSoftInput(this)
            }
            AppMethodBeat.o(23891)
        }, 100)
        AppMethodBeat.o(25606)
    }

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(25608)
        super.onDismiss(dialog)
        // etChat can be null here if the view is already torn down; in that case the listener
        // receives null as the draft.
        inputListener?.onInputDismissed(etChat?.text?.toString())
        AppMethodBeat.o(25608)
    }

    override fun getDimAmount(): Float {
        return 0.1f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getDialogStyle(): Int {
        return 2
    }

    // Kept only in this field and not in the arguments, so a fragment instance rebuilt by the
    // system starts with no listener.
    private var inputListener: InputDialogListener? = null

    fun setInputDialogListener(listener: InputDialogListener?) {
        inputListener = listener
    }

    interface InputDialogListener {

        fun onInputSent(content: String)

        fun onInputDismissed(content: String?)

    }

    private fun submitInput() {
        AppMethodBeat.i(25609)
        val text = etChat.text
        val textStr = text?.toString() ?: ""
        // Empty text is not sent, but the field is still cleared and the dialog still dismissed.
        if (!TextUtils.isEmpty(textStr)) {
            inputListener?.onInputSent(textStr)
        }
        etChat.setText("")
        dismiss()
        AppMethodBeat.o(25609)
    }

    companion object {

        private const val KEY_CONTENT = "content"

        fun newInstance(content: String?): ChatInputDialog {
            AppMethodBeat.i(25021)
            val fragment = ChatInputDialog()
            val args = Bundle()
            args.putString(KEY_CONTENT, content)
            fragment.arguments = args
            AppMethodBeat.o(25021)
            return fragment
        }
    }
}
