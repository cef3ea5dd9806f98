/*
 * Shows a screen-wide text input dialog anchored to the bottom of the screen. Its hint, preset
 * text and length cap come from the Bundle built by newInstance and are applied in initViews. A
 * text watcher keeps the send button enabled only while StringUtils.isNotBlank accepts the field's
 * text. Tapping send passes the text to the InputDialogListener, clears the field, hides the
 * keyboard and dismisses the dialog. onStart wraps dismissal so the fragment's own onDismiss runs
 * before any listener set through setDismissListener, and it reads that listener only when the
 * dialog starts.
 */
package com.velvatra.android.h5container.widget

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.widget.dialog.BaseDialogFragment
import com.velvatra.android.h5container.util.StringUtils
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.h5container.R
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class LiveInputDialog : BaseDialogFragment() {
    /**
     * Receives submitted text; when it is null, a tap on send still clears the field and dismisses
     * the dialog.
     */
    private var inputListener: InputDialogListener? = null

    /**
     * Read only in onStart, so it has to be set before the dialog starts to take effect.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    private var editText: EditText? = null
    private var sendButton: TextView? = null

    companion object {
        private const val HINT_KEY = "hint"
        private const val MAX_LENGTH_KEY = "maxLength"
        private const val VALUE_KEY = "value"

        /**
         * Packs the arguments into a Bundle that initViews reads back; a maxLength of zero or less
         * leaves the field without a length limit.
         */
        fun newInstance(hint: String?, maxLength: Int, value: String?): LiveInputDialog {
            AppMethodBeat.i(8583);
            val args = Bundle();
            args.putString(HINT_KEY, hint);
            args.putInt(MAX_LENGTH_KEY, maxLength);
            args.putString(VALUE_KEY, value);
            val liveInputDialog = LiveInputDialog();
            liveInputDialog.setArguments(args);
            AppMethodBeat.o(8583);
            return liveInputDialog;
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.emotion_input_view;
    }

    protected override fun getGravity(): Int {
        return Gravity.BOTTOM;
    }

    override fun onStart() {
        AppMethodBeat.i(8599);
        super.onStart();
        // Forces the dialog window to the full screen width; together with bottom gravity, the
        // dialog spans the bottom edge.
        val window = dialog?.getWindow();
        val layoutParams = window?.getAttributes();
        layoutParams?.width = ScreenUtil.getScreenWidth(context);
        dialog?.getWindow()?.setAttributes(layoutParams);
        // Captures the listener that is current at start, so a later setDismissListener call only
        // takes effect on the next onStart.
        val listener = dismissListener;
        dialog?.setOnDismissListener { d ->
            this@LiveInputDialog.onDismiss(d);
            listener?.onDismiss(d);
        };

        dialog?.setCanceledOnTouchOutside(true);
        AppMethodBeat.o(8599);
    }

    override fun initViews() {

        AppMethodBeat.i(8600);
        editText = view.findViewById(R.id.et_content);
        sendButton = view.findViewById(R.id.tv_send);


        // The watcher is attached before applyInitialArguments, so setting a preset value already
        // fires afterTextChanged and updates the send button; with only a hint, the button keeps
        // its state from the layout.
        editText?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                AppMethodBeat.i(8590);
                updateSendButtonState();
                AppMethodBeat.o(8590);
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                AppMethodBeat.i(8586);
                AppMethodBeat.o(8586);
            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                AppMethodBeat.i(8588);
                AppMethodBeat.o(8588);
            }

        })
        // setImeOptions replaces any options set in the layout; this flag keeps the keyboard from
        // switching to full-screen extract editing.
        editText?.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Missing arguments give a max length of zero, which applyInitialArguments treats as no
        // limit.
        applyInitialArguments(arguments?.getString(HINT_KEY),
                arguments?.getInt(MAX_LENGTH_KEY, 0) ?: 0,
                arguments?.getString(VALUE_KEY));

        sendButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(8592);
                submitInput();
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(8592);
            }
        });
        // Opens the soft keyboard 100 ms after setup instead of right away.
        editText?.postDelayed(object : Runnable {
            override fun run() {
                AppMethodBeat.i(8595);
                editText?.let { KeyboardUtil.showSoftInput(it) };
                AppMethodBeat.o(8595);
            }
        }, 100);
        AppMethodBeat.o(8600);
    }

    /**
     * 更新发送按钮状态
     */
    private fun updateSendButtonState() {
        AppMethodBeat.i(8602);
        val inputText = editText?.getText()?.toString();
        if (StringUtils.isNotBlank(inputText)) {
            sendButton?.isEnabled = true;
        } else {
            sendButton?.isEnabled = false;
        }
        AppMethodBeat.o(8602);
    }

    /**
     * 设置输入监听器
     */
    public fun setInputDialogListener(inputDialogListener: InputDialogListener?) {
        inputListener = inputDialogListener;
    }

    /**
     * 应用初始参数
     */
    private fun applyInitialArguments(hint: String?, maxLength: Int, value: String?) {
        AppMethodBeat.i(8604);
        // A preset value takes priority, and the hint is set only when StringUtils.isNotEmpty
        // rejects the value.
        if (StringUtils.isNotEmpty(value)) {
            setInitialText(value);
        } else {
            setHintText(hint);
        }
        // Max length is applied after the initial text, so a longer preset value stays whole. If
        // the filter came first, it would truncate the text and setSelection(text.length) would
        // point past the end.
        if (maxLength > 0) {
            setMaxLength(maxLength);
        }
        AppMethodBeat.o(8604);
    }

    /**
     * 取消，关闭软键盘和D弹框
     */
    fun cancel() {
        // Closes without submitting and leaves the typed text in the field.
        AppMethodBeat.i(8605);
        KeyboardUtil.hideSoftInput(editText);
        dismiss();
        AppMethodBeat.o(8605);
    }

    fun getInputText(): String {
        AppMethodBeat.i(8606);
        val obj = editText?.getText().toString();
        AppMethodBeat.o(8606);
        return obj;
    }

    /**
     * 提交内容
     */
    private fun submitInput() {
        AppMethodBeat.i(8607);
        val obj = editText?.getText().toString();
        // Empty text skips the callback, but the field is still cleared and the dialog dismissed.
        if (!TextUtils.isEmpty(obj)) {
            inputListener?.onInputSubmit(obj);
        }
        editText?.setText("");
        KeyboardUtil.hideSoftInput(editText);
        dismiss();
        AppMethodBeat.o(8607);
    }


    /**
     * 设置初始文本
     */
    private fun setInitialText(text: String?) {
        AppMethodBeat.i(8608);
        // Moves the cursor to the end of the text; for example, the text abc puts the selection at
        // 3.
        editText?.setText(text);
        if (text != null) {
            val length = text.length;
            editText?.setSelection(length);
        }
        AppMethodBeat.o(8608);
    }

    /**
     * 设置hint
     */
    private fun setHintText(charSequence: CharSequence?) {
        AppMethodBeat.i(8609);
        editText?.setHint(charSequence)
        AppMethodBeat.o(8609);
    }

    /**
     * 设置最大长度
     */
    fun setMaxLength(maxLength: Int) {
        AppMethodBeat.i(8610);
        // Replaces every filter on the field with one LengthFilter, and does nothing when called
        // before initViews has found the EditText.
        editText?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        AppMethodBeat.o(8610);
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener;
    }

    override fun onDestroyView() {
        AppMethodBeat.i(8616);
        super.onDestroyView();
        AppMethodBeat.o(8616);
    }


}
