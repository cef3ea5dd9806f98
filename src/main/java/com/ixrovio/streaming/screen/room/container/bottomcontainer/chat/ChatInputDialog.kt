/*
 * A bottom-anchored dialog for typing one chat message, prefilled from the draft passed to
 * newInstance. initView prepares the field, restores the draft, raises the keyboard and shows the
 * send button only while there is text. Sending passes non-empty text to the listener, empties the
 * field and dismisses. Every dismissal reports the field's text through onTextChanged, which is
 * how the caller keeps its draft.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.chat

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixrovio.streaming.R
import com.mivomex.common.util.NameLengthFilter
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.util.base.rx.SimpleObserver

class ChatInputDialog : BaseDialogFragment() {

    companion object {
        private const val CONTENT_KEY = "content"
        fun newInstance(content: String?): ChatInputDialog {
            val fragment = ChatInputDialog()
            val bundle = Bundle().apply {
                putString(CONTENT_KEY, content)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun sendAndDismiss() {
        // Null text becomes an empty string, so empty input is never sent, but the dialog still
        // closes.
        val content = (getCachedView(R.id.etChat) as AppCompatEditText).text?.toString() ?: ""
        if (!TextUtils.isEmpty(content)) {
            listener?.onSend(content)
        }
        (getCachedView(R.id.etChat) as AppCompatEditText).setText("")
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.screen_dialog_chat_input

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The nullable cast lets this pass null to the listener when the field cannot be found.
        listener?.onTextChanged((getCachedView(R.id.etChat) as AppCompatEditText?)?.text?.toString())
    }

    interface InputDialogListener {
        fun onTextChanged(text: String?)
        fun onSend(text: String)
    }

    private var listener: InputDialogListener? = null
    fun setListener(listener: InputDialogListener?) {
        this.listener = listener
    }

    override fun initView() {
        (getCachedView(R.id.etChat) as AppCompatEditText).imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        (getCachedView(R.id.etChat) as AppCompatEditText).filters = arrayOf(NameLengthFilter(60))
        (getCachedView(R.id.etChat) as AppCompatEditText).hint = "说点什么..."
        // A null or empty draft leaves the field blank. Otherwise the cursor is placed after the
        // restored text.
        arguments?.let {
            it.getString(CONTENT_KEY)?.let { content ->
                if (!TextUtils.isEmpty(content)) {
                    (getCachedView(R.id.etChat) as AppCompatEditText).setText(content)
                    (getCachedView(R.id.etChat) as AppCompatEditText).setSelection(content.length)
                }
            }
        }
        (getCachedView(R.id.btnSend) as TextView).setOnClickListener {
            sendAndDismiss()
        }
        (getCachedView(R.id.etChat) as AppCompatEditText).postDelayed({
            (this@ChatInputDialog.getCachedView(R.id.etChat) as AppCompatEditText?)?.let {
                // This runs 100 ms later and only if the field can still be found then.
                KeyboardUtil.showSoftInput(it)
            }
        }, 100L)
        context?.let {
            // textChanges also emits the current text on subscription, so the send button starts
            // hidden when the field is empty.
            RxTextView.textChanges(getCachedView(R.id.etChat) as AppCompatEditText?
                    ?: AppCompatEditText(it))
                    .subscribe(object : SimpleObserver<CharSequence>() {
                        override fun onNext(text: CharSequence) {
                            super.onNext(text)
                            (getCachedView(R.id.btnSend) as TextView).visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
                        }
                    })
        }
    }

    override fun getDimAmount(): Float = 0.1F
    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getDialogStyle(): Int = 2

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views keeps a recreated view from getting instances left over from the
        // old layout.
        clearViewCache()
    }

    private var viewCache: HashMap<Int,View>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks up views by id once and keeps them until the view is destroyed.
    fun getCachedView(id:Int):View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cachedView = viewCache!!.get(id)

        // A miss searches the root view and stores the result. With no root view yet, it returns
        // null and caches nothing.
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView= rootView.findViewById(id)
            viewCache?.put(id,cachedView)
        }
        return cachedView
    }

}
